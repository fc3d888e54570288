/*
 * Drives the economy commands through scripted player actions and checks both the chat output and
 * the rows written to the database. Each test starts from a setup that joins Alice and Bob and
 * grants them permission nodes, so both begin at the 100.00$ balance the assertions expect. The
 * script strings given to run execute in order, and the returned text gathers the messages of all
 * of them, each prefixed with the bracketed name of the player who receives it. This is why one
 * output can be searched for lines sent to both the payer and the payee.
 */
package ch.obvotro.economy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.obvotro.PluginTest;

import com.hypixel.hytale.server.core.HytaleServer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EconomyCommandsTest extends PluginTest {

    @BeforeEach
    void players() throws Exception {
        // Bob gets only the money node, so he can read his balance, and every payment in these
        // tests is sent by Alice.
        run("join Alice", "join Bob", "perm Alice obvotro.economy.money", "perm Alice obvotro.economy.pay",
                "perm Bob obvotro.economy.money");
    }

    @Test
    void moneyShowsTheBalanceOnlyWithItsNode() throws Exception {
        assertTrue(run("as Alice /money").contains("[Alice] [Economy] Your current balance: 100.00$"));
        // The unperm and the retried command run in the same call, so the denial appears in that
        // call's output.
        assertTrue(run("unperm Alice obvotro.economy.money", "as Alice /money").contains("You do not have permission."));
    }

    @Test
    void payMovesMoneyAndRefusesBadAmountsSelfAndOverdraft() throws Exception {
        String out = run("as Alice /pay Bob 30", "as Bob /money");
        assertTrue(out.contains("[Alice] [Economy] You sent 30.00$ to Bob."), out);
        assertTrue(out.contains("[Bob] [Economy] You received 30.00$ from Alice."), out);
        assertTrue(out.contains("[Bob] [Economy] Your current balance: 130.00$"), out);
        // Zero and negative amounts get the usage text rather than a separate error. 70.01 is
        // refused because Alice holds exactly 70.00 after sending 30 of her 100.
        assertTrue(run("as Alice /pay Bob 0").contains("Usage: /pay <player> <amount>"));
        assertTrue(run("as Alice /pay Bob -5").contains("Usage: /pay <player> <amount>"));
        assertTrue(run("as Alice /pay Alice 5").contains("You cannot pay yourself."));
        assertTrue(run("as Alice /pay Bob 70.01").contains("You don't have enough money!"));
        assertTrue(run("as Alice /pay").contains("[ObvoTro] Usage: /pay <player> <amount>"));
        // None of the refused payments changed the balance (100 − 30 = 70.00), and only the one
        // successful transfer left a row in Transactions.
        assertTrue(run("as Alice /money").contains("70.00$"));
        assertEquals(1, ((Number) query("SELECT COUNT(*) FROM Transactions")).intValue());
    }

    @Test
    void negativeBalancesFollowTheSetting() throws Exception {
        // The setting file is written before the restart, and the joins and nodes are given again
        // afterwards for the new server.
        setting("economy.json", "{\"allowNegativeBalance\": true}");
        restart();
        String out = run("join Alice", "join Bob", "perm Alice obvotro.economy.pay", "perm Alice obvotro.economy.money",
                "as Alice /pay Bob 150", "as Alice /money");
        // With negative balances allowed, paying 150 out of 100 succeeds and leaves 100 − 150 =
        // −50.00.
        assertTrue(out.contains("-50.00$"), out);
    }

    @Test
    void ecoChangesBalancesForAdminsOnly() throws Exception {
        assertTrue(run("as Alice /eco add Bob 5").contains("You do not have permission."));
        run("perm Alice obvotro.economy.admin");
        // Each eco subcommand reports the resulting balance: 100 + 50 = 150, then 150 − 20 = 130,
        // then set to 7.50, then reset to 0.00.
        assertTrue(run("as Alice /eco add Bob 50").contains("New balance: 150.00$"));
        assertTrue(run("as Alice /eco remove Bob 20").contains("New balance: 130.00$"));
        assertTrue(run("as Alice /eco set Bob 7.5").contains("New balance: 7.50$"));
        assertTrue(run("as Alice /eco reset Bob").contains("Updated balance for Bob. New balance: 0.00$"));
        assertTrue(run("as Alice /eco add Bob").contains("Usage: /eco add <player> <amount>"));
        // The row with the highest trans_id comes from the reset and is typed ADMIN_RESET. The add
        // that had no amount stored no row after it.
        assertEquals("ADMIN_RESET", query("SELECT trans_type FROM Transactions ORDER BY trans_id DESC"));
    }

    @Test
    void aBalanceThatCannotBeReadIsNotWrittenOver() throws Exception {
        // Bob's balance is set to a known 42 before the database is locked.
        run("perm Alice obvotro.economy.admin", "as Alice /eco set Bob 42");
        lockDatabase(4500);
        // While the lock is held, the add cannot read Bob's balance. The check below expects it to
        // write nothing rather than a balance computed without that reading, so 42 remains.
        run("as Alice /eco add Bob 5");
        assertEquals(42.0, ((Number) query("SELECT economy_balance FROM Economy WHERE economy_player = '"
                + HytaleServer.uuidOf("Bob") + "'")).doubleValue());
    }
}
