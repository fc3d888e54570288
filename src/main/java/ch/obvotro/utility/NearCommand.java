/*
 * Lists the other players in the sender's world whose straight-line distance from the sender is
 * under 200. Each position comes from TeleportService.getPosition, which reads the entity's
 * TransformComponent. The result is one line starting "Nearby players: " and ending in the
 * matching names or "none".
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

import java.util.Collection;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public class NearCommand extends AbstractPlayerCommand {
    public NearCommand() { super("near", "utility.near.desc"); }

    @Override
    protected void execute(@NonNullDecl CommandContext ctx, @NonNullDecl Store<EntityStore> store, @NonNullDecl Ref<EntityStore> ref, @NonNullDecl PlayerRef playerRef, @NonNullDecl World world) {
        if (!ctx.sender().hasPermission("obvotro.utility.near")) {
            ctx.sendMessage(Message.raw(PrefixManager.obvotro() + " " + Langs.obvotro().noPermission()));
            return;
        }
        Vector3f myPos = TeleportService.getPosition(store, ref);
        // If the sender has no position, the command ends without sending any message.
        if (myPos == null) return;

        Collection<PlayerRef> players = world.getPlayerRefs();
        StringBuilder sb = new StringBuilder("Nearby players: ");
        boolean found = false;

        for (PlayerRef p : players) {
            // The sender is skipped by UUID.
            if (p.getUuid().equals(playerRef.getUuid())) continue;

            // Each player's position is read from that player's own store.
            Store<EntityStore> targetStore = p.getReference().getStore();
            Vector3f targetPos = TeleportService.getPosition(targetStore, p.getReference());

            // Players whose position cannot be read are left out of the list.
            if (targetPos != null) {
                // This is the three-dimensional Euclidean distance. Offsets of 120, 0 and 160 give
                // sqrt(14400 + 25600) = 200, which fails the strict test below, so that player is
                // not listed.
                float dist = (float) Math.sqrt(Math.pow(myPos.x - targetPos.x, 2) + Math.pow(myPos.y - targetPos.y, 2) + Math.pow(myPos.z - targetPos.z, 2));
                if (dist < 200) {
                    // found also marks whether a name is already in the line and a comma is needed
                    // before the next one.
                    if (found) sb.append(", ");
                    sb.append(p.getUsername());
                    found = true;
                }
            }
        }
        if (!found) sb.append("none");
        ctx.sendMessage(Message.raw(PrefixManager.obvotro() + sb.toString()));
    }
}
