/*
 * Static create, read, update and delete helpers for report reasons in the ReportsReason table,
 * with reportsreason_name as the key for writes and most lookups, and getById for the numeric key.
 * Each method takes the connection from DatabaseManager, prepares a parameterised statement and
 * closes the statement and result set through try-with-resources. SQL failures are printed and
 * turned into a neutral result: nothing for writes, false for checks, null for single lookups and
 * a possibly partial list for listings. Callers therefore cannot tell a failure from an empty
 * answer.
 */
package ch.obvotro.database.reports;

import ch.obvotro.database.DatabaseManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public final class ReportsReasonDataService {

    /**
     * Private constructor, because the class only holds static methods.
     */
    private ReportsReasonDataService() {}

    /**
     * Inserts name, description and priority; status is not set here and is left to the table,
     * with setStatus changing it later.
     */
    public static void addReason(String name, String description, int priority) {
        String sql = """
            INSERT INTO ReportsReason (
                reportsreason_name,
                reportsreason_description,
                reportsreason_priority
            ) VALUES (?, ?, ?)
        """;

        // getConnection is called outside the try, so anything it throws reaches the caller
        // instead of being printed.
        Connection connection = DatabaseManager.getConnection();
        try (PreparedStatement stmt = connection.prepareStatement(sql)) {
            stmt.setString(1, name);
            stmt.setString(2, description);
            stmt.setInt(3, priority);
            stmt.executeUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every row with this name; an unknown name changes nothing and reports no error.
     */
    public static void removeReason(String name) {
        String sql = "DELETE FROM ReportsReason WHERE reportsreason_name = ?";

        Connection connection = DatabaseManager.getConnection();
        try (PreparedStatement stmt = connection.prepareStatement(sql)) {
            stmt.setString(1, name);
            stmt.executeUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the status of the named reason; getActiveReasons treats status 1 as active.
     */
    public static void setStatus(String name, int status) {
        String sql = """
            UPDATE ReportsReason
            SET reportsreason_status = ?
            WHERE reportsreason_name = ?
        """;

        Connection connection = DatabaseManager.getConnection();
        try (PreparedStatement stmt = connection.prepareStatement(sql)) {
            stmt.setInt(1, status);
            stmt.setString(2, name);
            stmt.executeUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when at least one row has this name; false also covers a failed query.
     */
    public static boolean exists(String name) {
        String sql = "SELECT 1 FROM ReportsReason WHERE reportsreason_name = ?";

        Connection connection = DatabaseManager.getConnection();
        try (PreparedStatement stmt = connection.prepareStatement(sql)) {
            stmt.setString(1, name);

            try (ResultSet rs = stmt.executeQuery()) {
                // rs.next() alone answers the question, and no column is read.
                return rs.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Joins Reports to ReportsReason on the reason id to find whether any report uses the named
     * reason; LIMIT 1 stops at the first match, since only existence matters.
     */
    public static boolean hasReports(String name) {
        String sql = """
            SELECT 1 FROM Reports r
            JOIN ReportsReason rr ON r.reports_reason_id = rr.reportsreason_id
            WHERE rr.reportsreason_name = ?
            LIMIT 1
        """;

        Connection connection = DatabaseManager.getConnection();
        try (PreparedStatement stmt = connection.prepareStatement(sql)) {
            stmt.setString(1, name);

            try (ResultSet rs = stmt.executeQuery()) {
                return rs.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Maps the first matching row to ReportsReasonData, or returns null when there is no row or
     * the query fails.
     */
    public static ReportsReasonData getByName(String name) {
        String sql = "SELECT * FROM ReportsReason WHERE reportsreason_name = ?";

        Connection connection = DatabaseManager.getConnection();
        try (PreparedStatement stmt = connection.prepareStatement(sql)) {
            stmt.setString(1, name);

            try (ResultSet rs = stmt.executeQuery()) {
                if (!rs.next()) return null;

                return new ReportsReasonData(
                        rs.getInt("reportsreason_id"),
                        rs.getString("reportsreason_name"),
                        rs.getString("reportsreason_description"),
                        rs.getInt("reportsreason_priority"),
                        rs.getInt("reportsreason_status")
                );
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same mapping as getByName, but matched on the numeric id.
     */
    public static ReportsReasonData getById(int id) {
        String sql = "SELECT * FROM ReportsReason WHERE reportsreason_id = ?";

        Connection connection = DatabaseManager.getConnection();
        try (PreparedStatement stmt = connection.prepareStatement(sql)) {
            stmt.setInt(1, id);

            try (ResultSet rs = stmt.executeQuery()) {
                if (!rs.next()) return null;

                return new ReportsReasonData(
                        rs.getInt("reportsreason_id"),
                        rs.getString("reportsreason_name"),
                        rs.getString("reportsreason_description"),
                        rs.getInt("reportsreason_priority"),
                        rs.getInt("reportsreason_status")
                );
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Lists reasons whose status is exactly 1, highest priority first; a failure partway through
     * returns the rows read so far.
     */
    public static List<ReportsReasonData> getActiveReasons() {
        List<ReportsReasonData> reasons = new ArrayList<>();
        String sql = """
            SELECT * FROM ReportsReason
            WHERE reportsreason_status = 1
            ORDER BY reportsreason_priority DESC
        """;

        Connection connection = DatabaseManager.getConnection();
        try (PreparedStatement stmt = connection.prepareStatement(sql);
             ResultSet rs = stmt.executeQuery()) {

            while (rs.next()) {
                // Each reader repeats this column-to-constructor mapping in the order id, name,
                // description, priority, status.
                reasons.add(new ReportsReasonData(
                        rs.getInt("reportsreason_id"),
                        rs.getString("reportsreason_name"),
                        rs.getString("reportsreason_description"),
                        rs.getInt("reportsreason_priority"),
                        rs.getInt("reportsreason_status")
                ));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return reasons;
    }

    /**
     * Lists every reason regardless of status, in the same priority order as getActiveReasons.
     */
    public static List<ReportsReasonData> getAllReasons() {
        List<ReportsReasonData> reasons = new ArrayList<>();
        String sql = "SELECT * FROM ReportsReason ORDER BY reportsreason_priority DESC";

        Connection connection = DatabaseManager.getConnection();
        try (PreparedStatement stmt = connection.prepareStatement(sql);
             ResultSet rs = stmt.executeQuery()) {

            while (rs.next()) {
                reasons.add(new ReportsReasonData(
                        rs.getInt("reportsreason_id"),
                        rs.getString("reportsreason_name"),
                        rs.getString("reportsreason_description"),
                        rs.getInt("reportsreason_priority"),
                        rs.getInt("reportsreason_status")
                ));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return reasons;
    }
}
