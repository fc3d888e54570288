package ch.obvotro.friendsystem.subcommands;

import ch.obvotro.database.friends.FriendDataService;
import ch.obvotro.database.friends.Friendship;
import ch.obvotro.database.player.PlayerData;
import ch.obvotro.database.player.PlayerDataService;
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

import java.util.List;
import java.util.UUID;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public class FriendListSubCommand extends AbstractPlayerCommand {

    public FriendListSubCommand() {
        super("list", "obvotro.friendsystem.friend.list.desc");
    }

    @Override
    protected void execute(@NonNullDecl CommandContext context,
                           @NonNullDecl Store<EntityStore> store,
                           @NonNullDecl Ref<EntityStore> ref,
                           @NonNullDecl PlayerRef playerRef,
                           @NonNullDecl World world) {
        UUID uuid = playerRef.getUuid();
        List<Friendship> friends = FriendDataService.getFriends(uuid);

        if (friends.isEmpty()) {
            String prefix = PrefixManager.friendsystem();

            context.sendMessage(Message.raw(prefix + Langs.minerva().friendListEmpty()));
            return;
        }

        String prefix = PrefixManager.friendsystem();

        // Only the header carries the friend-system prefix; the entries below are sent as bare " -
        // name" lines, one message each.
        context.sendMessage(Message.raw(prefix + Langs.minerva().friendListHeader()));
        for (Friendship f : friends) {
            // getFriendOf is given the caller's UUID to pick the other side of the pair; for a
            // friendship between A and B listed by A it yields B.
            UUID friendUuid = f.getFriendOf(uuid);
            PlayerData data = PlayerDataService.getByUUID(friendUuid);
            // Falls back to the raw UUID string when no stored record exists for that friend, so
            // every friendship still produces a line.
            String name = data != null ? data.getDisplayName() : friendUuid.toString();

            context.sendMessage(Message.raw(" - " + name));
        }
    }
}
