/*
 * Opens the economy dashboard as a player and checks the UI updates it sends back, the paging of
 * the transaction history and the admin rollback. The setup gives Alice every node and Bob only
 * the dashboard node, then has Alice pay Bob 5. Bob therefore starts at 105.00$ with a single
 * TRANSFER row, which is transaction #1. Clicks name a page element by selector, and the page
 * answers with "set <selector>.<property> = <value>" lines that the assertions match as text.
 */
package ch.obvotro.economy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.obvotro.PluginTest;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EconomyDashboardTest extends PluginTest {

    @BeforeEach
    void players() throws Exception {
        run("join Alice", "join Bob", "perm Alice *", "perm Bob obvotro.economy.dashboard", "as Alice /pay Bob 5");
    }

    @Test
    void dashboardShowsBalanceAndHistoryWithoutTheAdminTab() throws Exception {
        String out = run("as Bob /dashboard");
        assertTrue(out.contains("set #BalanceLabel.Text = Balance: 105.00$"), out);
        assertTrue(out.contains("| TRANSFER | +5.00$"), out);
        assertFalse(out.contains("client refused"), out);
        // Bob lacks the admin node, so the admin tab is not on his page and the click finds no
        // target.
        assertTrue(run("click Bob #AdminTab").contains("nothing to click"));
        assertTrue(run("unperm Bob obvotro.economy.dashboard", "as Bob /dashboard").contains("You do not have permission."));
    }

    @Test
    void historyPagesEightRowsAtATime() throws Exception {
        // Nine admin adds plus the setup transfer make ten rows. With eight to a page, page 1
        // shows rows 0–7 and page 2 shows the remaining two at indices 0 and 1.
        for (int i = 0; i < 9; i++) {
            run("as Alice /eco add Bob 1");
        }
        String out = run("as Bob /dashboard");
        assertTrue(out.contains("#HistoryList[7] #TransInfo") && !out.contains("#HistoryList[8]"), out);
        assertTrue(out.contains("Page 1/2") && out.contains("set #HistoryNext.Visible = true"), out);
        out = run("click Bob #HistoryNext");
        assertTrue(out.contains("Page 2/2") && out.contains("#HistoryList[1] #TransInfo") && !out.contains("#HistoryList[2]"), out);
        assertTrue(run("click Bob #HistoryPrev").contains("Page 1/2"));
    }

    @Test
    void adminRollsBackATransactionOnce() throws Exception {
        // Carl opens Bob's admin detail before the rollback and keeps that page for the second
        // attempt below.
        run("join Carl", "perm Carl *", "as Carl /dashboard", "click Carl #AdminTab", "click Carl #PlayerList[1]");
        String out = run("as Alice /dashboard", "click Alice #AdminTab");
        assertTrue(out.contains("#PlayerList[1].Text = Bob - Balance: 105.00$"), out);
        run("click Alice #PlayerList[1]");
        // The quoted selector names the rollback button inside the first detail row, which is the
        // single transfer.
        out = run("click Alice \"#AdminDetailList[0] #RollbackButton\"");
        assertTrue(out.contains("Transaction #1 has been rolled back."), out);
        assertTrue(out.contains("+5.00$ [ROLLED BACK]") && !out.contains("#RollbackButton.Visible"), out);
        // Ordering by balance makes the query return the lowest balance. A value of 100 therefore
        // shows that Bob lost the 5 and that Alice's 95 got it back.
        assertEquals(100.0, ((Number) query("SELECT economy_balance FROM Economy ORDER BY economy_balance")).doubleValue());
        // A page opened before the rollback still shows the button; the second rollback is refused.
        assertTrue(run("click Carl \"#AdminDetailList[0] #RollbackButton\"").contains("Rollback failed."));
        // The refused second rollback moved no money, so the lowest balance is still 100.
        assertEquals(100.0, ((Number) query("SELECT economy_balance FROM Economy ORDER BY economy_balance")).doubleValue());
    }
}
