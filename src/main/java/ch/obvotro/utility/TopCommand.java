/*
 * Moves another named player straight up to Y 255 while keeping their current X and Z. The command
 * checks the sender's permission, rejects a target who is the sender, reads the target's position
 * through TeleportService, then teleports the target and confirms to the sender. The target gets
 * no message, and nothing at all happens when no position can be read.
 */
package ch.obvotro.utility;

import ch.obvotro.command.CommandUsage;
import ch.obvotro.lang.Langs;
import ch.obvotro.messages.PrefixManager;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.vector.Vector3f;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgTypes;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

/**
 * /top <player> - teleport another player to Y 255 at their X/Z.
 */
public class TopCommand extends AbstractPlayerCommand {

    /**
     * Resolved again on each run by targetArg.get(context) inside execute.
     */
    private final RequiredArg<PlayerRef> targetArg = withRequiredArg("player", "utility.top.target",
            ArgTypes.PLAYER_REF);

    public TopCommand() {
        super("top", "utility.top.desc");
        CommandUsage.addUsageVariant(this);
    }

    @Override
    protected void execute(@NonNullDecl CommandContext context, @NonNullDecl Store<EntityStore> store, @NonNullDecl Ref<EntityStore> ref,
            @NonNullDecl PlayerRef playerRef, @NonNullDecl World world) {
        // The permission is checked before the argument is read, so a sender without it only ever
        // sees the no-permission message.
        if (!context.sender().hasPermission("obvotro.utility.top")) {
            String prefix = PrefixManager.obvotro();
            context.sendMessage(Message.raw(prefix + " " + Langs.obvotro().noPermission()));
            return;
        }

        PlayerRef target = targetArg.get(context);
        // Comparing UUIDs rejects self-targeting, so this command only ever moves a player other
        // than the sender.
        if (target.getUuid().equals(playerRef.getUuid())) {
            String prefix = PrefixManager.obvotro();
            context.sendMessage(Message.raw(prefix + "You must target another player."));
            return;
        }

        // Store and ref come from the target's own reference, not from the store and ref passed to
        // execute, which belong to the sender.
        Store<EntityStore> targetStore = target.getReference().getStore();
        Ref<EntityStore> targetRef = target.getReference();
        
        Vector3f pos = TeleportService.getPosition(targetStore, targetRef);
        // With no readable position the command stops silently, and the sender gets no
        // confirmation.
        if (pos == null) {
            return;
        }

        // Only Y is replaced: a target at (12.5, 64, -3) is sent to (12.5, 255, -3).
        Vector3f topPos = new Vector3f(pos.x, 255.0f, pos.z);
        // The world is resolved from the target, with the sender's world passed in as well.
        World targetWorld = TeleportService.getWorld(target, world);
        TeleportService.teleport(targetWorld, targetRef, targetStore, topPos);

        String prefix = PrefixManager.obvotro();
        context.sendMessage(Message.raw(prefix + "Teleported " + target.getUsername() + " to #55ffffhighest block#ffffff."));
    }
}
