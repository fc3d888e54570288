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
 * /tpa <player> - send a teleport request to the target player.
 */
public class TpaCommand extends AbstractPlayerCommand {

    private final RequiredArg<PlayerRef> targetArg = withRequiredArg("player", "utility.tpa.target", ArgTypes.PLAYER_REF);

    public TpaCommand() {
        super("tpa", "utility.tpa.desc");
        CommandUsage.addUsageVariant(this);
    }

    @Override
    protected void execute(@NonNullDecl CommandContext context, @NonNullDecl Store<EntityStore> store, @NonNullDecl Ref<EntityStore> ref,
            @NonNullDecl PlayerRef playerRef, @NonNullDecl World world) {
        if (!context.sender().hasPermission("obvotro.utility.tpa")) {
            String prefix = PrefixManager.obvotro();
            context.sendMessage(Message.raw(prefix + " " + Langs.obvotro().noPermission()));
            return;
        }

        PlayerRef target = targetArg.get(context);
        // The store is keyed by the target, so this replaces any request already pending for that
        // target, from any sender, and restarts its 60-second window. false means /tpaccept moves
        // the requester to the accepter.
        TpaRequestStore.putRequest(playerRef.getUuid(), target.getUuid(), false);

        String prefix = PrefixManager.minerva();
        // Each lang string is formatted with one name: the target's in the sender's message and
        // the sender's in the target's.
        context.sendMessage(Message.raw(prefix + String.format(Langs.utility().tpaSent(), target.getUsername())));
        target.sendMessage(Message.raw(prefix + String.format(Langs.utility().tpaReceived(), playerRef.getUsername())));
    }
}
