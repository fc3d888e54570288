/*
 * Runs the plug-in with its mysql database type against a MariaDB server, checking the schema and
 * the statements that differ from SQLite. Before each test every table is dropped, the database
 * settings are written, and Alice and Bob join with Alice given every node. Each test then drives
 * commands and the data services and reads rows back through query.
 */
package ch.obvotro.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.obvotro.PluginTest;
import ch.obvotro.database.duty.DutyDataService;
import ch.obvotro.database.friends.FriendDataService;
import ch.obvotro.database.reports.ReportsDataService;
import ch.obvotro.database.stockmarket.StockDataService;

import com.hypixel.hytale.server.core.HytaleServer;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The mysql type against the MariaDB server that .ci/run starts (database test, user root). Only
 * the statements that differ from SQLite are run here.
 */
class MySqlTest extends PluginTest {

    /**
     * The host comes from OBVOTRO_TEST_DB_HOST, falling back to 127.0.0.1.
     */
    private static final String HOST = System.getenv().getOrDefault("OBVOTRO_TEST_DB_HOST", "127.0.0.1");
    private static final UUID ALICE = HytaleServer.uuidOf("Alice");
    private static final UUID BOB = HytaleServer.uuidOf("Bob");

    @BeforeEach
    void mysql() throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:mariadb://" + HOST + ":3306/test", "root", "");
             Statement statement = connection.createStatement()) {
            for (String table : new String[] {"Players", "Economy", "Transactions", "Friends", "FriendsBlocked", "Duties",
                    "ModerationReasons", "ModerationHistory", "Reports", "ReportsReason", "ReportAuditLog", "Stocks",
                    "PlayerStocks", "LimitOrders", "DividendLog", "StockSplitLog", "FederalBankActions"}) {
                // Dropping each table makes the plug-in create the schema anew at start.
                statement.execute("DROP TABLE IF EXISTS " + table);
            }
        }
        // Written before the first console line, so the plug-in reads it at start.
        setting("obvotro.json", "{\"database\": {\"type\": \"mysql\", \"host\": \"" + HOST + "\", \"name\": \"test\"}}");
        run("join Alice", "join Bob", "perm Alice *");
    }

    @Test
    void theSchemaAndEveryUpsertWorkOnMariaDb() throws Exception {
        // 17 matches the number of tables dropped above, so start must recreate every one.
        assertEquals(17, ((Number) query("SELECT COUNT(*) FROM information_schema.tables WHERE table_schema = 'test'")).intValue());
        // Bob leaves and rejoins so the join path runs again on an existing row.
        run("as Alice /pay Bob 30", "as Alice /pay Bob 5", "leave Bob", "join Bob");
        assertEquals(135.0, ((Number) query("SELECT economy_balance FROM Economy WHERE economy_player = '" + BOB + "'")).doubleValue());
        // Still 2 rows after Bob rejoined, so the rejoin updates his row instead of adding one.
        assertEquals(2, ((Number) query("SELECT COUNT(*) FROM Players")).intValue());
        DutyDataService.setAutoDuty(ALICE, true);
        // After two /duty calls Alice must be off duty while her auto-duty stays set.
        run("as Alice /duty", "as Alice /duty");
        assertTrue(DutyDataService.isAutoDuty(ALICE) && !DutyDataService.isOnDuty(ALICE));
        run("as Alice /stockmarket create Acme ACM 10 100", "perm Bob obvotro.stockmarket.dashboard",
                "as Bob /stockmarket dashboard", "click Bob #StockList[0]");
        // Writes the share count directly, then reads it back through the service.
        StockDataService.setSharesOwned(BOB, 1, 3);
        assertEquals(3, StockDataService.getSharesOwned(BOB, 1));
    }

    @Test
    void blocksIgnoreRepeatsAndClosedReportsKeepTheirText() throws Exception {
        FriendDataService.addBlock(ALICE, BOB);
        FriendDataService.addBlock(ALICE, BOB);
        // The second identical block adds no row, leaving exactly 1.
        assertEquals(1, ((Number) query("SELECT COUNT(*) FROM FriendsBlocked")).intValue());
        ReportsDataService.createReport(ALICE, BOB, 1, "griefing");
        ReportsDataService.closeReport(1, ALICE, "done");
        // Closing appends the staff comment to the reporter's text, as in "griefing | Staff
        // Comment: done".
        assertEquals("griefing | Staff Comment: done", ReportsDataService.getById(1).getComment());
        // The reason is added from the console with a 1d duration, and Bob's next join is refused
        // under the ban.
        assertTrue(run("/modreason add BAN hacking 1d", "as Alice /ban Bob hacking", "join Bob").contains("[join refused Bob]"));
    }
}
