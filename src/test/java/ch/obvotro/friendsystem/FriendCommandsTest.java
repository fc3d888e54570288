/*
 * Exercises the friend commands between three joined players: requesting, accepting, denying and
 * removing friends, the online and offline notices, the per-player friend limit and blocking. Each
 * line of output is prefixed with the bracketed name of the player who receives it, so assertions
 * can tell what the sender sees from what the target sees. Blocks are written directly through
 * FriendDataService and lifted with the unblock command.
 */
package ch.obvotro.friendsystem;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.obvotro.PluginTest;
import ch.obvotro.database.friends.FriendDataService;

import com.hypixel.hytale.server.core.HytaleServer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FriendCommandsTest extends PluginTest {

    @BeforeEach
    void players() throws Exception {
        run("join Alice", "join Bob", "join Carl");
    }

    @Test
    void requestAcceptListRemoveAndDeny() throws Exception {
        String out = run("as Alice /friend add Bob", "as Bob /friend accept Alice", "as Bob /friend list");
        assertTrue(out.contains("[Bob] [Friends] Alice wants to be your friend!"), out);
        assertTrue(out.contains("[Bob]  - Alice"), out);
        assertTrue(run("as Alice /friend list").contains("[Alice]  - Bob"));
        // The removal by Alice ends the friendship, leaving her list empty.
        assertTrue(run("as Alice /friend remove Bob", "as Alice /friend list").contains("You have no friends yet."));
        // Once Carl has denied the request it is gone, so his later accept finds nothing and his
        // list stays empty.
        run("as Alice /friend add Carl", "as Carl /friend deny Alice", "as Carl /friend accept Alice");
        assertTrue(run("as Carl /friend list").contains("You have no friends yet."));
        assertTrue(run("as Carl /friend add").contains("Usage: /friend add <player>"));
    }

    @Test
    void friendsAreToldOfJoinAndLeave() throws Exception {
        run("as Alice /friend add Bob", "as Bob /friend accept Alice");
        // Leaving and joining again send notices only to Bob's friend Alice.
        assertTrue(run("leave Bob").contains("[Alice] [ObvoTro] Your friend Bob is now offline!"));
        String out = run("join Bob");
        assertTrue(out.contains("[Alice] [ObvoTro] Your friend Bob is now online!"), out);
        // Carl is online but is not Bob's friend, so no notice is addressed to him.
        assertFalse(out.contains("[Carl]"), out);
    }

    @Test
    void theLimitComesFromFriendsNodes() throws Exception {
        // The friends.1 node sets Alice's limit to one friend, and that limit is reached once Bob
        // accepts.
        run("perm Alice friends.1", "as Alice /friend add Bob", "as Bob /friend accept Alice");
        assertTrue(run("as Alice /friend add Carl").contains("You have reached your friend limit of 1."));
        // The refused request created nothing on Carl's side.
        assertFalse(run("as Carl /friend list").contains("Alice"));
        // The wildcard node under obvotro.friendsystem.friends lets Alice go past one friend, so
        // her request to Carl goes through.
        run("perm Alice obvotro.friendsystem.friends.*", "as Alice /friend add Carl", "as Carl /friend accept Alice");
        assertTrue(run("as Alice /friend list").contains(" - Carl"));
    }

    @Test
    void aBlockInEitherDirectionStopsRequestsUntilUnblocked() throws Exception {
        // A single block row from Alice to Bob stops requests in both directions.
        FriendDataService.addBlock(HytaleServer.uuidOf("Alice"), HytaleServer.uuidOf("Bob"));
        assertTrue(run("as Alice /friend add Bob").contains("You cannot send a friend request to this player."));
        assertTrue(run("as Bob /friend add Alice").contains("You cannot send a friend request to this player."));
        // Bob's refused request left nothing pending for Alice.
        assertTrue(FriendDataService.getPendingRequests(HytaleServer.uuidOf("Alice")).isEmpty());
        assertTrue(run("as Alice /friend unblock Bob").contains("unblocked"));
        // After the unblock, a request in the direction that was blocked goes through.
        run("as Bob /friend add Alice", "as Alice /friend accept Bob");
        assertTrue(run("as Alice /friend list").contains(" - Bob"));
    }
}
