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

public class FriendUnblockSubCommand extends AbstractPlayerCommand {

    /**
     * Taken as STRING and resolved by name through PlayerDataService, the same scheme used by
     * accept and deny, rather than as a PLAYER_REF.
     */
    private final RequiredArg<String> targetArg =
            this.withRequiredArg("player", "friend.target", ArgTypes.STRING);

    public FriendUnblockSubCommand() {
        super("unblock", "obvotro.friendsystem.friend.unblock.desc");
        CommandUsage.addUsageVariant(this);
    }

    @Override
    protected void execute(@NonNullDecl CommandContext context,
                           @NonNullDecl Store<EntityStore> store,
                           @NonNullDecl Ref<EntityStore> ref,
                           @NonNullDecl PlayerRef playerRef,
                           @NonNullDecl World world) {
        // Returns early when requireArgs reports the name missing; nothing else is sent from this
        // method on that path.
        if (!CommandUsage.requireArgs(context, targetArg)) return;

        String targetName = targetArg.get(context);
        PlayerData target = PlayerDataService.getByName(targetName);
        if (target == null) {
            String prefix = PrefixManager.friendsystem();

            context.sendMessage(Message.raw(prefix + Langs.minerva().playerNotFound()));
        } else {
            FriendDataService.removeBlock(playerRef.getUuid(), target.getUuid());
            String prefix = PrefixManager.friendsystem();

            // The confirmation is sent whenever the name resolves, since the outcome of
            // removeBlock is not read.
            context.sendMessage(Message.raw(prefix +
                    String.format(Langs.minerva().friendRequestUnblocked(), target.getDisplayName())));
        }
    }
}
