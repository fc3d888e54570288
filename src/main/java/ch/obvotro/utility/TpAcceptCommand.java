/*
 * Carries out the request pending for the sender, as stored by tpa or tpahere. The command reads
 * the requester and the tpahere flag from TpaRequestStore, removes the entry, finds the requester
 * among the players of the sender's world, and then teleports one of the two players to the other
 * through TeleportService. Both players are told that the request was accepted.
 */
package ch.obvotro.utility;

import ch.obvotro.lang.Langs;
import ch.obvotro.messages.PrefixManager;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.vector.Vector3f;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.UUID;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

/**
 * /tpaccept - accept a pending tpa/tpahere request.
 */
public class TpAcceptCommand extends AbstractPlayerCommand {

    public TpAcceptCommand() {
        super("tpaccept", "utility.tpaccept.desc");
    }

    @Override
    protected void execute(@NonNullDecl CommandContext context, @NonNullDecl Store<EntityStore> store, @NonNullDecl Ref<EntityStore> ref,
            @NonNullDecl PlayerRef playerRef, @NonNullDecl World world) {
        if (!context.sender().hasPermission("obvotro.utility.tpaccept")) {
            String prefix = PrefixManager.obvotro();
            context.sendMessage(Message.raw(prefix + " " + Langs.obvotro().noPermission()));
            return;
        }

        // This returns null when no entry exists or when it is past its 60-second expiry. An
        // expired entry is dropped here, so it also reports no request.
        UUID requesterUuid = TpaRequestStore.getRequester(playerRef.getUuid());
        if (requesterUuid == null) {
            String prefix = PrefixManager.obvotro();
            context.sendMessage(Message.raw(prefix + Langs.utility().tpaNoRequest()));
            return;
        }

        // The flag must be read before remove. Afterwards isHere returns false, which would turn
        // every tpahere into a plain tpa.
        boolean here = TpaRequestStore.isHere(playerRef.getUuid());
        // The request is consumed before the requester lookup. If the requester is not found, a
        // second /tpaccept reports that there is no request.
        TpaRequestStore.remove(playerRef.getUuid());

        PlayerRef requester = null;
        // Only the sender's world is searched, so a requester in another world counts as not
        // found.
        for (PlayerRef r : world.getPlayerRefs()) {
            if (r.getUuid().equals(requesterUuid)) {
                requester = r;
                break;
            }
        }
        if (requester == null) {
            String prefix = PrefixManager.obvotro();
            context.sendMessage(Message.raw(prefix + Langs.minerva().playerNotFound()));
            return;
        }

        // With here set the accepter moves, otherwise the requester does. A null position skips
        // the move, but both accepted messages below are still sent.
        if (!here) {
            // Requester teleports to accepter
            Vector3f targetPos = TeleportService.getPosition(store, ref);
            if (targetPos != null) {
                // The requester is moved within the sender's world, using the requester's own
                // store and ref.
                TeleportService.teleport(world, requester.getReference(), requester.getReference().getStore(), targetPos);
            }
        } else {
            // Accepter teleports to requester
            Vector3f targetPos = TeleportService.getPosition(requester.getReference().getStore(), requester.getReference());
            if (targetPos != null) {
                TeleportService.teleport(world, ref, store, targetPos);
            }
        }

        // Both players get the same accepted text, even when a missing position skipped the
        // teleport.
        String prefix = PrefixManager.obvotro();
        context.sendMessage(Message.raw(prefix + Langs.utility().tpaAccepted()));
        requester.sendMessage(Message.raw(prefix + Langs.utility().tpaAccepted()));
    }
}
