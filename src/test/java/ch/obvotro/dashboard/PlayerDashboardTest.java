/*
 * Drives the player dashboard through console lines: opening it, clicking list entries and
 * buttons, and reading the printed UI values and chat messages. Each test starts with Alice and
 * Carl having sent friend requests to Bob, and checks the friend requests page, teleport and
 * block, the teleport setting, and the bank tab's sub-tabs.
 */
package ch.obvotro.dashboard;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.obvotro.PluginTest;
import ch.obvotro.database.friends.FriendDataService;

import com.hypixel.hytale.server.core.HytaleServer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PlayerDashboardTest extends PluginTest {

    @BeforeEach
    void players() throws Exception {
        // Alice joins at 0 64 0 and Bob at 10 64 0, so a teleport to Alice can be checked by
        // position.
        run("join Alice 0 64 0", "join Bob 10 64 0", "join Carl", "as Alice /friend add Bob", "as Carl /friend add Bob");
    }

    @Test
    void friendRequestsPageAcceptsAndDenies() throws Exception {
        String out = run("as Bob /playerdashboard", "click Bob #OpenFriendRequests");
        // Requests are listed as Alice then Carl, matching the order they were sent in.
        assertTrue(out.contains("#FriendRequestsList[0].Text = Alice") && out.contains("#FriendRequestsList[1].Text = Carl"), out);
        assertTrue(run("click Bob #FriendRequestsList[0]").contains("#FriendRequestSelectedLabel.Text = Selected: Alice"));
        assertTrue(run("click Bob #FriendRequestAccept").contains("[Bob] [Friends] Friend request accepted: Alice."));
        // After Alice is accepted the list redraws, so Carl is now at index 0.
        run("click Bob #FriendRequestsList[0]");
        out = run("click Bob #FriendRequestDeny");
        assertTrue(out.contains("Friend request denied: Carl.") && out.contains("No pending requests."), out);
        assertTrue(run("click Bob #FriendRequestsBack").contains("#DashboardFriendsList[0].Text = Alice"));
        assertTrue(FriendDataService.areFriends(HytaleServer.uuidOf("Alice"), HytaleServer.uuidOf("Bob")));
        // A denied request creates no friendship, so Bob is absent from Carl's list.
        assertFalse(run("as Carl /friend list").contains("Bob"));
    }

    @Test
    void dashboardSelectsTeleportsAndBlocks() throws Exception {
        // Alice rejoins in the nether at 0 64 0, so the teleport must change both Bob's world and
        // his position.
        run("as Bob /friend accept Alice", "leave Alice", "join Alice 0 64 0 nether", "as Bob /playerdashboard");
        assertTrue(run("click Bob #DashboardFriendsList[0]").contains("#FriendSelectedLabel.Text = Selected: Alice"));
        String out = run("click Bob #FriendTeleportButton", "show Bob");
        assertTrue(out.contains("[show Bob] position 0.0 64.0 0.0") && out.contains("world nether"), out);
        out = run("as Bob /playerdashboard", "click Bob #DashboardFriendsList[0]", "click Bob #FriendBlockButton",
                "as Alice /friend add Bob");
        // Blocking removes the friendship, leaving Bob with no friends, and Alice's new request is
        // refused.
        assertTrue(out.contains("Player Alice has been blocked.") && out.contains("You have no friends yet."), out);
        assertTrue(out.contains("You cannot send a friend request to this player."), out);
    }

    @Test
    void teleportNeedsTheSettingAnOnlineFriendAndAFriendship() throws Exception {
        run("as Bob /friend accept Alice", "as Bob /playerdashboard", "click Bob #DashboardFriendsList[0]", "leave Alice");
        assertTrue(run("click Bob #FriendTeleportButton").contains("That friend is currently offline."));
        run("join Alice", "click Bob #FriendRemoveButton");
        // After the friend is removed the button is no longer bound, so the click finds nothing.
        assertTrue(run("click Bob #FriendTeleportButton").contains("nothing to click"));
        setting("friendsystem.json", "{\"allowTeleportToFriends\": false}");
        // The setting is written, then the server restarts so it is read at start; the players
        // must join again.
        restart();
        run("join Alice", "join Bob", "as Alice /friend add Bob", "as Bob /friend accept Alice", "as Bob /playerdashboard");
        String out = run("click Bob #DashboardFriendsList[0]");
        assertTrue(out.contains("#FriendTeleportButton.Visible = false"), out);
        assertTrue(run("click Bob #FriendTeleportButton").contains("nothing to click"));
    }

    @Test
    void bankTabShowsBalanceTransactionsAndStockSubTabs() throws Exception {
        run("perm Alice *", "as Alice /pay Bob 5", "as Alice /stockmarket create Acme ACM 10 100");
        String out = run("as Bob /playerdashboard", "click Bob #TabBank");
        // Bob holds 105.00 after receiving 5, which puts his starting balance at 100.
        assertTrue(out.contains("#BankBalanceText.Text = Balance: 105.00$") && out.contains("#BankTransactionList[0].Text"), out);
        assertTrue(run("click Bob #MarketSubTab").contains("Acme (ACM) - Price: 10.00$, Free: 100"));
        assertTrue(run("click Bob #PortfolioSubTab").contains("You don't own any stocks."));
        // Alice created Acme, so it appears under her own stocks while Bob's portfolio stays
        // empty.
        assertTrue(run("as Alice /playerdashboard", "click Alice #TabBank", "click Alice #MyStockSubTab").contains("Acme (ACM)"));
    }
}
