/*
 * Registers the playerdashboard command. Each run builds a new DashboardPage for the calling
 * player and opens it through that player's page manager, so no page state carries over between
 * runs.
 */
package ch.obvotro.dashboard;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

/**
 * Player-only "playerdashboard" command that opens the caller's own dashboard (friends and bank).
 */
public class PlayerDashboardCommand extends AbstractPlayerCommand {

    public PlayerDashboardCommand() {
        super("playerdashboard", "obvotro.dashboard.desc");
    }

    @Override
    protected void execute(@NonNullDecl CommandContext context, @NonNullDecl Store<EntityStore> store, @NonNullDecl Ref<EntityStore> ref, @NonNullDecl PlayerRef playerRef, @NonNullDecl World world) {
        // Without a Player component on the entity, the command ends silently and sends no
        // message.
        Player player = store.getComponent(ref, Player.getComponentType());
        if (player != null) {
            player.getPageManager().openCustomPage(ref, store, new DashboardPage(playerRef));
        }
    }
}
