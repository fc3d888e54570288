/*
 * Holds one static JDBC connection: connect opens it and creates the tables, getConnection hands
 * it out, and close shuts it and clears the field. connect must run first, since getConnection
 * throws until then and again after close. The settings type picks the SQL dialect once, and that
 * choice decides both the driver URL and how the auto-increment key of each table is written.
 */
package ch.obvotro.database;

import ch.obvotro.config.ObvoTroConfig;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The one open connection that every service shares. Type "sqlite" opens a file in the data
 * directory; any other type opens the MySQL-protocol server named in the settings. Opening creates
 * every table that is missing.
 */
public final class DatabaseManager {

    /**
     * Each entry is a table name and its column list, run as CREATE TABLE IF NOT EXISTS; %ID%
     * marks the auto-increment key column. Tables that already exist are skipped, so a column
     * added to an entry reaches only newly created tables.
     */
    private static final String[] TABLES = {
            "Players (players_uuid VARCHAR(36) PRIMARY KEY, players_displayname VARCHAR(64), players_firstjoin BIGINT, players_lastseen BIGINT, players_playtime BIGINT DEFAULT 0)",
            "Economy (economy_player VARCHAR(36) PRIMARY KEY, economy_balance DOUBLE NOT NULL)",
            "Transactions (trans_id %ID%, trans_sender VARCHAR(36), trans_receiver VARCHAR(36), trans_amount DOUBLE, trans_timestamp BIGINT, trans_type VARCHAR(64), trans_description TEXT, trans_rolledback INT NOT NULL DEFAULT 0)",
            "Friends (friends_uuid1 VARCHAR(36) NOT NULL, friends_uuid2 VARCHAR(36) NOT NULL, friends_status INT NOT NULL DEFAULT 0, friends_timestamp BIGINT, PRIMARY KEY (friends_uuid1, friends_uuid2))",
            "FriendsBlocked (blocker_uuid VARCHAR(36) NOT NULL, blocked_uuid VARCHAR(36) NOT NULL, blocked_timestamp BIGINT, PRIMARY KEY (blocker_uuid, blocked_uuid))",
            "Duties (duties_player VARCHAR(36) PRIMARY KEY, duties_status INT NOT NULL DEFAULT 0, duties_auto INT NOT NULL DEFAULT 0)",
            "ModerationReasons (modreason_id %ID%, modreason_type VARCHAR(16) NOT NULL, modreason_name VARCHAR(64) NOT NULL, modreason_default_duration INT, modreason_status INT NOT NULL DEFAULT 1)",
            "ModerationHistory (mod_id %ID%, mod_target VARCHAR(36) NOT NULL, mod_staff VARCHAR(36) NOT NULL, mod_type VARCHAR(16) NOT NULL, mod_reason_id INT, mod_custom_reason TEXT, mod_timestamp BIGINT, mod_expiry BIGINT, mod_active INT NOT NULL DEFAULT 1)",
            "Reports (reports_id %ID%, reports_reporter VARCHAR(36) NOT NULL, reports_reported VARCHAR(36) NOT NULL, reports_staff VARCHAR(36), reports_reason_id INT, reports_timestamp BIGINT, reports_comment TEXT, reports_status INT NOT NULL DEFAULT 0, reports_source_server VARCHAR(64))",
            "ReportsReason (reportsreason_id %ID%, reportsreason_name VARCHAR(64) NOT NULL, reportsreason_description TEXT, reportsreason_priority INT NOT NULL DEFAULT 0, reportsreason_status INT NOT NULL DEFAULT 1)",
            "ReportAuditLog (audit_id %ID%, report_id INT NOT NULL, staff_uuid VARCHAR(36) NOT NULL, action VARCHAR(64), details TEXT, timestamp BIGINT)",
            "Stocks (stock_id %ID%, stock_name VARCHAR(64) NOT NULL, stock_symbol VARCHAR(16) NOT NULL, stock_owner VARCHAR(36), stock_price DOUBLE, stock_last_price DOUBLE, stock_total_shares INT, stock_available_shares INT)",
            "PlayerStocks (player_uuid VARCHAR(36) NOT NULL, stock_id INT NOT NULL, shares INT NOT NULL DEFAULT 0, average_buy_price DOUBLE DEFAULT 0, realized_profit DOUBLE DEFAULT 0, PRIMARY KEY (player_uuid, stock_id))",
            "LimitOrders (order_id %ID%, stock_id INT NOT NULL, player_uuid VARCHAR(36) NOT NULL, order_type VARCHAR(8) NOT NULL, amount INT NOT NULL, target_price DOUBLE NOT NULL)",
            "DividendLog (dividend_id %ID%, stock_id INT NOT NULL, total_amount DOUBLE, amount_per_share DOUBLE, timestamp BIGINT)",
            "StockSplitLog (split_id %ID%, stock_id INT NOT NULL, ratio_numerator INT, ratio_denominator INT, old_price DOUBLE, new_price DOUBLE, timestamp BIGINT)",
            "FederalBankActions (action_id %ID%, stock_id INT NOT NULL, action_type VARCHAR(16) NOT NULL, amount INT NOT NULL, price DOUBLE, timestamp BIGINT)"
    };

    /**
     * Read by every caller without any locking here; null until connect assigns it and again after
     * close.
     */
    private static Connection connection;

    private DatabaseManager() {}

    public static void connect(Path dataDirectory, ObvoTroConfig.Database settings) throws SQLException, ClassNotFoundException {
        // The comparison ignores case, so "SQLite" also selects the file database; any other
        // value, including null, selects MariaDB.
        boolean sqlite = "sqlite".equalsIgnoreCase(settings.getType());
        // Drivers are named because the host's class path does not hold the plug-in's jar.
        Class.forName(sqlite ? "org.sqlite.JDBC" : "org.mariadb.jdbc.Driver");
        connection = sqlite
                ? DriverManager.getConnection("jdbc:sqlite:" + dataDirectory.resolve(settings.getFile()))
                : DriverManager.getConnection("jdbc:mariadb://" + settings.getHost() + ":" + settings.getPort() + "/"
                        + settings.getName(), settings.getUser(), settings.getPassword());
        // Replaces %ID%. For example, the Reports entry begins with reports_id INT PRIMARY KEY
        // AUTO_INCREMENT on MariaDB and with reports_id INTEGER PRIMARY KEY AUTOINCREMENT on
        // SQLite.
        String id = sqlite ? "INTEGER PRIMARY KEY AUTOINCREMENT" : "INT PRIMARY KEY AUTO_INCREMENT";
        try (Statement statement = connection.createStatement()) {
            // SESSION scope makes the setting hold for this one connection, which is the one every
            // service uses.
            if (!sqlite) {
                // Lets || concatenate as in SQLite, which ReportsDataService.closeReport relies on.
                statement.execute("SET SESSION sql_mode = CONCAT(@@sql_mode, ',PIPES_AS_CONCAT')");
            }
            for (String table : TABLES) {
                // A failing statement throws out of connect after the connection field is already
                // set, so that connection stays open and getConnection returns it.
                statement.execute("CREATE TABLE IF NOT EXISTS " + table.replace("%ID%", id));
            }
        }
    }

    /** The open connection; throws IllegalStateException while none is open. */
    public static Connection getConnection() {
        if (connection == null) {
            throw new IllegalStateException("No database is open.");
        }
        return connection;
    }

    public static void close() {
        // Does nothing when no connection is open.
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // The field is cleared even when close failed, so getConnection throws afterwards
            // either way.
            connection = null;
        }
    }
}
