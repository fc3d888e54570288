package ch.obvotro.utility;

import ch.obvotro.command.CommandUsage;
import ch.obvotro.lang.Langs;
import ch.obvotro.messages.PrefixManager;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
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
 * /tpahere <player> - send a tpahere request to the target player.
 */
public class TpaHereCommand extends AbstractPlayerCommand {

    private final RequiredArg<PlayerRef> targetArg = withRequiredArg("player", "utility.tpahere.target", ArgTypes.PLAYER_REF);

    public TpaHereCommand() {
        super("tpahere", "utility.tpahere.desc");
        CommandUsage.addUsageVariant(this);
    }

    @Override
    protected void execute(@NonNullDecl CommandContext context, @NonNullDecl Store<EntityStore> store, @NonNullDecl Ref<EntityStore> ref,
            @NonNullDecl PlayerRef playerRef, @NonNullDecl World world) {
        if (!context.sender().hasPermission("obvotro.utility.tpahere")) {
            String prefix = PrefixManager.obvotro();
            context.sendMessage(Message.raw(prefix + " " + Langs.obvotro().noPermission()));
            return;
        }

        PlayerRef target = targetArg.get(context);
        // true marks a tpahere request, which makes /tpaccept move the accepter rather than the
        // requester. The store is keyed by the target, so this overwrites any pending tpa or
        // tpahere for that target and restarts the 60-second window.
        TpaRequestStore.putRequest(playerRef.getUuid(), target.getUuid(), true);

        String prefix = PrefixManager.minerva();
        // Each lang string gets one name: the target's in the sender's message and the sender's in
        // the target's.
        context.sendMessage(Message.raw(prefix + String.format(Langs.utility().tpahereSent(), target.getUsername())));
        target.sendMessage(Message.raw(prefix + String.format(Langs.utility().tpahereReceived(), playerRef.getUsername())));
    }
}
