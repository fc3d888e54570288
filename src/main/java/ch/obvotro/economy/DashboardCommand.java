/*
 * Handles the /dashboard player command by looking up the sender's Player component in the entity
 * store and opening an EconomyDashboardPage for that player's reference. The page then renders the
 * balance and history itself.
 */
package ch.obvotro.economy;

import ch.obvotro.lang.Langs;
import ch.obvotro.messages.PrefixManager;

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

public class DashboardCommand extends AbstractPlayerCommand {

    public DashboardCommand() {
        super("dashboard", "economy.commands.dashboard.desc");
    }

    @Override
    protected void execute(@NonNullDecl CommandContext context, @NonNullDecl Store<EntityStore> store, @NonNullDecl Ref<EntityStore> ref, @NonNullDecl PlayerRef playerRef, @NonNullDecl World world) {
        // The permission check comes first, so without obvotro.economy.dashboard the sender
        // only gets the no-permission message and no page is built.
        if (!context.sender().hasPermission("obvotro.economy.dashboard")) {
            String prefix = PrefixManager.obvotro();
            context.sendMessage(Message.raw(prefix + " " + Langs.obvotro().noPermission()));
            return;
        }
        // The Player component owns the page manager, so an entity without one ends the command
        // silently, with no page and no message.
        Player player = store.getComponent(ref, Player.getComponentType());
        if (player != null) {
            // The page gets the PlayerRef rather than the Player because it reads the viewer's
            // UUID from it for every balance and history lookup.
            EconomyDashboardPage page = new EconomyDashboardPage(playerRef);
            player.getPageManager().openCustomPage(ref, store, page);
        }
    }
}
