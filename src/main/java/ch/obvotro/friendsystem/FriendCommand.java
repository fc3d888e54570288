package ch.obvotro.friendsystem;

import ch.obvotro.friendsystem.subcommands.FriendAcceptSubCommand;
import ch.obvotro.friendsystem.subcommands.FriendAddSubCommand;
import ch.obvotro.friendsystem.subcommands.FriendDenySubCommand;
import ch.obvotro.friendsystem.subcommands.FriendListSubCommand;
import ch.obvotro.friendsystem.subcommands.FriendRemoveSubCommand;
import ch.obvotro.friendsystem.subcommands.FriendUnblockSubCommand;

import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractCommandCollection;

/**
 * Main command for the friend system.
 */
public class FriendCommand extends AbstractCommandCollection {

    /**
     * Creates the /friend command with all subcommands.
     */
    public FriendCommand() {
        super("friend", "obvotro.friendsystem.friend.desc");
        this.addSubCommand(new FriendAddSubCommand());
        this.addSubCommand(new FriendAcceptSubCommand());
        this.addSubCommand(new FriendDenySubCommand());
        this.addSubCommand(new FriendRemoveSubCommand());
        this.addSubCommand(new FriendListSubCommand());
        this.addSubCommand(new FriendUnblockSubCommand());
    }

    /**
     * Gets the friend limit for a player based on permissions.
     * <p>
     * Supports two formats:
     * <ul>
     *   <li>{@code obvotro.friendsystem.friends.*} - Unlimited friends</li>
     *   <li>{@code friends.N} - Specific limit (e.g., friends.50 for 50 friends)</li>
     * </ul>
     * </p>
     *
     * @param context The command context
     * @return Maximum number of friends allowed, or -1 for unlimited
     */
    public static int getFriendLimit(CommandContext context) {
        // The wildcard node is checked first, so it overrides any numeric friends.N node the
        // sender also holds.
        if (context.sender().hasPermission("obvotro.friendsystem.friends.*")) {
            return -1;
        }

        // Counting down from 500 makes the highest granted limit win. Holding friends.10 and
        // friends.50 returns 50. Nodes above 500 are never seen, and a sender with no node costs
        // 500 permission checks.
        for (int i = 500; i >= 1; i--) {
            if (context.sender().hasPermission("friends." + i)) {
                return i;
            }
        }

        // A sender holding neither the wildcard nor any friends.1 to friends.500 node gets 25.
        return 25;
    }
}
