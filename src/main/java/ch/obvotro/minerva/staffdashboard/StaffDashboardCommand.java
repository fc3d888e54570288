/*
 * Implements the staffdashboard player command: execute first checks the sender for
 * STAFF_DASHBOARD_ACCESS and, if it is missing, replies with the obvotro prefix plus the localized
 * no-permission text; otherwise it fetches the Player component for the sender's entity and opens
 * a new StaffDashboardPage bound to that PlayerRef.
 */
package ch.obvotro.minerva.staffdashboard;

import ch.obvotro.lang.Langs;
import ch.obvotro.messages.PrefixManager;
import ch.obvotro.permissions.PermissionsManager;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public class StaffDashboardCommand extends AbstractPlayerCommand
{
    public StaffDashboardCommand()
    {
        super("staffdashboard", "obvotro.minerva.dashboard.desc");
    }

    @Override
    protected void execute(@NonNullDecl CommandContext context, @NonNullDecl Store<EntityStore> store, @NonNullDecl Ref<EntityStore> ref, @NonNullDecl PlayerRef playerRef, @NonNullDecl World world)
    {
        // Returning here means no page is ever built for a sender who lacks the node.
        if (! context.sender().hasPermission(PermissionsManager.STAFF_DASHBOARD_ACCESS))
        {
            var prefix = PrefixManager.obvotro();
            context.sendMessage(Message.raw(prefix + " " + Langs.obvotro().noPermission()));

            return;
        }

        Player player = store.getComponent(ref, Player.getComponentType());
        // With no Player component on ref the command ends without any feedback to the sender.
        if (player != null)
        {
            var page = new StaffDashboardPage(playerRef);
            player.getPageManager().openCustomPage(ref, store, page);
        }
    }
}
