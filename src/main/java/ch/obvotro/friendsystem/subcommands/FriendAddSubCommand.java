package ch.obvotro.friendsystem.subcommands;

import ch.obvotro.command.CommandUsage;
import ch.obvotro.database.friends.FriendDataService;
import ch.obvotro.database.friends.Friendship;
import ch.obvotro.database.player.PlayerDataService;
import ch.obvotro.friendsystem.FriendCommand;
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

import java.util.List;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public class FriendAddSubCommand extends AbstractPlayerCommand {

    private final RequiredArg<PlayerRef> targetArg =
            this.withRequiredArg("player", "friend.target", ArgTypes.PLAYER_REF);

    public FriendAddSubCommand() {
        super("add", "obvotro.friendsystem.friend.add.desc");
        CommandUsage.addUsageVariant(this);
    }

    @Override
    protected void execute(@NonNullDecl CommandContext context,
                           @NonNullDecl Store<EntityStore> store,
                           @NonNullDecl Ref<EntityStore> ref,
                           @NonNullDecl PlayerRef playerRef,
                           @NonNullDecl World world) {
        if (!CommandUsage.requireArgs(context, targetArg)) return;

        PlayerRef target = targetArg.get(context);
        // Guards a null parsed reference even after requireArgs passed; the caller then gets the
        // add usage text instead of an error.
        if (target == null) {
            String prefix = PrefixManager.friendsystem();

            context.sendMessage(Message.raw(prefix + Langs.minerva().friendUsageAdd()));
            return;
        }

        if (target.getUuid().equals(playerRef.getUuid())) {
            String prefix = PrefixManager.friendsystem();

            context.sendMessage(Message.raw(prefix + Langs.minerva().friendCannotAddSelf()));
            return;
        }

        // Checked in both directions, so a block set by either player stops the request before any
        // data is written.
        if (FriendDataService.isBlocked(target.getUuid(), playerRef.getUuid())
                || FriendDataService.isBlocked(playerRef.getUuid(), target.getUuid())) {
            String prefix = PrefixManager.friendsystem();

            context.sendMessage(Message.raw(prefix + Langs.minerva().friendRequestBlocked()));
            return;
        }

        int limit = FriendCommand.getFriendLimit(context);
        List<Friendship> friends = FriendDataService.getFriends(playerRef.getUuid());
        // A limit of -1 disables the check. Only the caller's own friend list is counted: with
        // limit 5 and five entries, 5 >= 5 rejects the request, while four entries let it through.
        if (limit != -1 && friends.size() >= limit) {
            String prefix = PrefixManager.friendsystem();

            context.sendMessage(Message.raw(prefix +
                    String.format(Langs.minerva().friendLimitReached(), limit)));
            return;
        }

        // Loads or creates stored records for both players before the request is written; accept,
        // deny and unblock later resolve players through PlayerDataService by name.
        PlayerDataService.loadOrCreate(playerRef.getUuid(), playerRef.getUsername());
        PlayerDataService.loadOrCreate(target.getUuid(), target.getUsername());
        FriendDataService.addFriend(playerRef.getUuid(), target.getUuid());

        String prefix = PrefixManager.friendsystem();

        context.sendMessage(Message.raw(prefix +
                String.format(Langs.minerva().friendRequestSent(), target.getUsername())));

        // The prefix computed for the caller's message is reused here, and the caller's username
        // is passed for two format arguments of the received-request text.
        target.sendMessage(Message.raw(prefix +
                String.format(Langs.minerva().friendRequestReceived(), playerRef.getUsername(), playerRef.getUsername())));
    }
}
