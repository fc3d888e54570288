/*
 * Turns social spy on or off for the sender by adding or removing the sender's UUID in
 * MsgCommand.SOCIAL_SPY. Each call flips the current state and confirms the new one with a
 * localized message. MsgCommand reads the same map when it decides who gets "[Spy]" copies of
 * private messages.
 */
package ch.obvotro.utility;

import ch.obvotro.lang.Langs;
import ch.obvotro.messages.PrefixManager;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public class SocialSpyCommand extends AbstractPlayerCommand {
    public SocialSpyCommand() { super("socialspy", "utility.socialspy.desc"); }

    @Override
    protected void execute(@NonNullDecl CommandContext ctx, @NonNullDecl Store<EntityStore> store, @NonNullDecl Ref<EntityStore> ref, @NonNullDecl PlayerRef playerRef, @NonNullDecl World world) {
        if (!ctx.sender().hasPermission("obvotro.utility.socialspy")) {
            ctx.sendMessage(Message.raw(PrefixManager.obvotro() + " " + Langs.obvotro().noPermission()));
            return;
        }
        // Presence of the key means spying is on, so removing it turns spying off.
        if (MsgCommand.SOCIAL_SPY.containsKey(playerRef.getUuid())) {
            MsgCommand.SOCIAL_SPY.remove(playerRef.getUuid());
            ctx.sendMessage(Message.raw(PrefixManager.minerva() + Langs.utility().socialspyDisabled()));
        } else {
            // The value only mirrors the key; MsgCommand checks only containsKey.
            MsgCommand.SOCIAL_SPY.put(playerRef.getUuid(), playerRef.getUuid());
            ctx.sendMessage(Message.raw(PrefixManager.minerva() + Langs.utility().socialspyEnabled()));
        }
    }
}
