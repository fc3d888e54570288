/*
 * Reads and writes per-player rows of the Duties table over the shared DatabaseManager connection,
 * storing each flag as an integer where 1 means true. The lookups match on the UUID's string form.
 * They return false, or a DutyData with both flags false, both when no row exists and when an
 * exception is caught, so callers cannot tell a missing row from a failed query. Writes are
 * upserts whose SQL form depends on the configured database type. Each setter writes only its own
 * column, so a row first created by setDuty leaves duties_auto at the table's default. Errors are
 * printed and never rethrown.
 */
package ch.obvotro.database.duty;

import ch.obvotro.config.Configs;
import ch.obvotro.database.DatabaseManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DutyDataService {

    public static boolean isOnDuty(UUID uuid) {

        String sql = """
            SELECT duties_status
            FROM Duties
            WHERE duties_player = ?
            """;

        try {
            // Shared connection, left open
            Connection connection = DatabaseManager.getConnection();
            try (PreparedStatement stmt = connection.prepareStatement(sql)) {

                stmt.setString(1, uuid.toString());

                try (ResultSet rs = stmt.executeQuery()) {
                    if (rs.next()) {
                        // Only the first matching row is read, and any stored value other than 1,
                        // such as 0 or 2, counts as off.
                        return rs.getInt("duties_status") == 1;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached both when no row matched and after a caught exception.
        return false;
    }

    public static boolean isAutoDuty(UUID uuid) {

        String sql = """
            SELECT duties_auto
            FROM Duties
            WHERE duties_player = ?
            """;

        try {
            Connection connection = DatabaseManager.getConnection();
            try (PreparedStatement stmt = connection.prepareStatement(sql)) {

                stmt.setString(1, uuid.toString());

                try (ResultSet rs = stmt.executeQuery()) {
                    if (rs.next()) {
                        // Uses the same reading as isOnDuty, applied to the duties_auto column.
                        return rs.getInt("duties_auto") == 1;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Reads both flags in one query. For an unknown player it returns a new all-false DutyData
     * instead of null, and nothing is stored.
     */
    public static DutyData get(UUID uuid) {

        String sql = """
            SELECT duties_status, duties_auto
            FROM Duties
            WHERE duties_player = ?
            """;

        try {
            Connection connection = DatabaseManager.getConnection();
            try (PreparedStatement stmt = connection.prepareStatement(sql)) {

                stmt.setString(1, uuid.toString());

                try (ResultSet rs = stmt.executeQuery()) {
                    if (rs.next()) {
                        return new DutyData(
                            uuid,
                            rs.getInt("duties_status") == 1,
                            rs.getInt("duties_auto") == 1
                        );
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return new DutyData(uuid, false, false);
    }

    public static void setDuty(UUID uuid, boolean active) {

        // Lower-casing lets "SQLite" or "SQLITE" select the SQLite branch. Every other value falls
        // through to the MySQL-style syntax.
        String type = Configs.obvotro().getDatabase().getType().toLowerCase();
        String sql;

        if (type.equals("sqlite")) {
            // excluded names the row that failed to insert, so its status replaces the stored one.
            // ON CONFLICT(duties_player) needs a unique index on that column to detect the clash,
            // and the other form needs a unique or primary key.
            sql = """
                INSERT INTO Duties (duties_player, duties_status)
                VALUES (?, ?)
                ON CONFLICT(duties_player)
                DO UPDATE SET duties_status = excluded.duties_status
                """;
        } else {
            sql = """
                INSERT INTO Duties (duties_player, duties_status)
                VALUES (?, ?)
                ON DUPLICATE KEY UPDATE duties_status = VALUES(duties_status)
                """;
        }

        try {
            Connection connection = DatabaseManager.getConnection();
            try (PreparedStatement stmt = connection.prepareStatement(sql)) {

                stmt.setString(1, uuid.toString());
                // true is bound as 1 and false as 0, matching the == 1 test in the readers.
                stmt.setInt(2, active ? 1 : 0);
                stmt.executeUpdate();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors setDuty but writes only duties_auto, so an existing row keeps its duties_status.
     */
    public static void setAutoDuty(UUID uuid, boolean active) {

        String type = Configs.obvotro().getDatabase().getType().toLowerCase();
        String sql;

        if (type.equals("sqlite")) {
            sql = """
                INSERT INTO Duties (duties_player, duties_auto)
                VALUES (?, ?)
                ON CONFLICT(duties_player)
                DO UPDATE SET duties_auto = excluded.duties_auto
                """;
        } else {
            sql = """
                INSERT INTO Duties (duties_player, duties_auto)
                VALUES (?, ?)
                ON DUPLICATE KEY UPDATE duties_auto = VALUES(duties_auto)
                """;
        }

        try {
            Connection connection = DatabaseManager.getConnection();
            try (PreparedStatement stmt = connection.prepareStatement(sql)) {

                stmt.setString(1, uuid.toString());
                stmt.setInt(2, active ? 1 : 0);
                stmt.executeUpdate();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects every player whose status is exactly 1. The list is empty when none match or the
     * query fails.
     */
    public static List<UUID> getAllOnDuty() {

        List<UUID> result = new ArrayList<>();

        String sql = """
            SELECT duties_player
            FROM Duties
            WHERE duties_status = 1
            """;

        try {
            Connection connection = DatabaseManager.getConnection();
            try (PreparedStatement stmt = connection.prepareStatement(sql);
                 ResultSet rs = stmt.executeQuery()) {

                while (rs.next()) {
                    // UUID.fromString throws on a malformed stored value. That exception ends the
                    // loop through the catch, and the UUIDs gathered up to that point are still
                    // returned.
                    result.add(UUID.fromString(rs.getString("duties_player")));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
