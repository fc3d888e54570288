/*
 * Replies to the sender with one line of usernames for the players in the sender's world, after a
 * permission check. The line has the form "Online (N): a, b, c" and is built in a StringBuilder.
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

import java.util.Collection;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public class ListCommand extends AbstractPlayerCommand {
    public ListCommand() { super("list", "utility.list.desc"); }

    @Override
    protected void execute(@NonNullDecl CommandContext ctx, @NonNullDecl Store<EntityStore> store, @NonNullDecl Ref<EntityStore> ref, @NonNullDecl PlayerRef playerRef, @NonNullDecl World world) {
        if (!ctx.sender().hasPermission("obvotro.utility.list")) {
            ctx.sendMessage(Message.raw(PrefixManager.obvotro() + " " + Langs.obvotro().noPermission()));
            return;
        }
        // Only the sender's world is listed, so players in other worlds are not counted.
        Collection<PlayerRef> players = world.getPlayerRefs();
        // The count in the header is the collection's size, read before the names are appended.
        StringBuilder sb = new StringBuilder("Online (" + players.size() + "): ");
        int i = 0;
        for (PlayerRef p : players) {
            sb.append(p.getUsername());
            // The counter is increased before the comparison, so a separator follows every name
            // except the last. With three players, i becomes 1, 2 and 3, and only the first two
            // names get a comma. An empty world leaves just "Online (0): ".
            if (++i < players.size()) sb.append(", ");
        }
        ctx.sendMessage(Message.raw(PrefixManager.minerva() + sb.toString()));
    }
}
