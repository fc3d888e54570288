/*
 * Rejects the teleport request pending for the sender without moving anyone. The command checks
 * the permission, confirms that an unexpired request exists, removes it, and then sends the denied
 * text to the sender. The requester is also told, but only when found among the players of the
 * sender's world.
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

import java.util.UUID;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

/**
 * /tpdeny - deny a pending tpa/tpahere request.
 */
public class TpDenyCommand extends AbstractPlayerCommand {

    public TpDenyCommand() {
        super("tpdeny", "utility.tpdeny.desc");
    }

    @Override
    protected void execute(@NonNullDecl CommandContext context, @NonNullDecl Store<EntityStore> store, @NonNullDecl Ref<EntityStore> ref,
            @NonNullDecl PlayerRef playerRef, @NonNullDecl World world) {
        if (!context.sender().hasPermission("obvotro.utility.tpdeny")) {
            String prefix = PrefixManager.obvotro();
            context.sendMessage(Message.raw(prefix + " " + Langs.obvotro().noPermission()));
            return;
        }

        // An expired request gives the same no-request message as a missing one, because
        // getRequester drops it and returns null.
        UUID requesterUuid = TpaRequestStore.getRequester(playerRef.getUuid());
        if (requesterUuid == null) {
            String prefix = PrefixManager.obvotro();
            context.sendMessage(Message.raw(prefix + Langs.utility().tpaNoRequest()));
            return;
        }

        // The entry is removed before the requester is notified, so it is cleared even when the
        // requester cannot be reached.
        TpaRequestStore.remove(playerRef.getUuid());

        String prefix = PrefixManager.obvotro();
        context.sendMessage(Message.raw(prefix + Langs.utility().tpaDenied()));

        // Only the sender's world is searched. A requester elsewhere gets no message, and the
        // sender is not told about it. The loop stops at the first match.
        for (PlayerRef r : world.getPlayerRefs()) {
            if (r.getUuid().equals(requesterUuid)) {
                r.sendMessage(Message.raw(prefix + Langs.utility().tpaDenied()));
                break;
            }
        }
    }
}
