/*
 * Moves the sender to the position of a named player, across worlds if needed. The target's
 * position is read from its own store, and its world comes from TeleportService.getWorld, with the
 * sender's world as the fallback. TeleportService.teleport then queues the move on the sender's
 * world. The success message is sent once the move is queued, before it takes effect.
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

public class TeleportCommand extends AbstractPlayerCommand {
    private final RequiredArg<PlayerRef> targetArg;

    public TeleportCommand() {
        super("teleport", "utility.teleport.desc");
        this.targetArg = this.withRequiredArg("player", "utility.teleport.target", ArgTypes.PLAYER_REF);
        // Registered with CommandUsage once the required argument exists.
        CommandUsage.addUsageVariant(this);
    }

    @Override
    protected void execute(@NonNullDecl CommandContext ctx, @NonNullDecl Store<EntityStore> store, @NonNullDecl Ref<EntityStore> ref, @NonNullDecl PlayerRef playerRef, @NonNullDecl World world) {
        if (!ctx.sender().hasPermission("obvotro.utility.teleport")) {
            ctx.sendMessage(Message.raw(PrefixManager.obvotro() + " " + Langs.obvotro().noPermission()));
            return;
        }

        PlayerRef target = targetArg.get(ctx);
        // The position is captured now, so the sender goes to where the target stood when the
        // command ran, not to where the target is when the queued task runs.
        Vector3f targetPos = TeleportService.getPosition(target.getReference().getStore(), target.getReference());

        // If the target has no TransformComponent, nothing is scheduled and no message is sent.
        if (targetPos != null) {
            // World, ref and store belong to the sender, who is taken into the target's world.
            TeleportService.teleport(world, ref, store, TeleportService.getWorld(target, world), targetPos);
            // Sent once the task is queued. The task itself still skips the move if the sender has
            // no TransformComponent by then.
            ctx.sendMessage(Message.raw(PrefixManager.minerva() + String.format(Langs.utility().tpSuccess(), target.getUsername())));
        }
    }
}
