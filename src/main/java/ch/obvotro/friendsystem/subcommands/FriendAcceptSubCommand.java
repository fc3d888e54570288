/*
 * Handles the accept subcommand by looking up a player name, given as plain text, in stored player
 * data. On a match, the acceptance is recorded through FriendDataService and the caller is
 * confirmed with the target's display name. An unknown name ends with a not-found message and
 * changes no data.
 */
package ch.obvotro.friendsystem.subcommands;

import ch.obvotro.command.CommandUsage;
import ch.obvotro.database.friends.FriendDataService;
import ch.obvotro.database.player.PlayerData;
import ch.obvotro.database.player.PlayerDataService;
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

public class FriendAcceptSubCommand extends AbstractPlayerCommand {

    /**
     * Declared as a STRING argument rather than PLAYER_REF, so the name is resolved by
     * PlayerDataService.getByName below instead of by the command system.
     */
    private final RequiredArg<String> targetArg =
            this.withRequiredArg("player", "friend.target", ArgTypes.STRING);

    public FriendAcceptSubCommand() {
        super("accept", "obvotro.friendsystem.friend.accept.desc");
        CommandUsage.addUsageVariant(this);
    }

    @Override
    protected void execute(@NonNullDecl CommandContext context,
                           @NonNullDecl Store<EntityStore> store,
                           @NonNullDecl Ref<EntityStore> ref,
                           @NonNullDecl PlayerRef playerRef,
                           @NonNullDecl World world) {
        // Returns early when requireArgs reports the name missing; this method sends nothing
        // further on that path.
        if (!CommandUsage.requireArgs(context, targetArg)) return;

        String targetName = targetArg.get(context);
        PlayerData target = PlayerDataService.getByName(targetName);
        if (target == null) {
            String prefix = PrefixManager.friendsystem();

            context.sendMessage(Message.raw(prefix + Langs.minerva().playerNotFound()));
        } else {
            // The named player goes first and the caller second, matching the sender-then-receiver
            // order FriendAddSubCommand passes to addFriend, so the request accepted is the one
            // the named player sent to the caller.
            FriendDataService.acceptRequest(target.getUuid(), playerRef.getUuid());

            String prefix = PrefixManager.friendsystem();

            // No result from acceptRequest is read, so this confirmation is sent whenever the name
            // resolves.
            context.sendMessage(Message.raw(prefix +
                    String.format(Langs.minerva().friendRequestAccepted(), target.getDisplayName())));
        }
    }
}
