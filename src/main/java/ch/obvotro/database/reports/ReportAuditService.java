/*
 * Appends to and reads an audit trail of staff actions on reports in the ReportAuditLog table.
 * logAction writes one row stamped with the current Unix second. getAuditLog reads one report's
 * rows back as ReportAuditEntry records, oldest first. Errors are printed and swallowed, so a
 * failed write is silent and a failed read yields an empty or partial list.
 */
package ch.obvotro.database.reports;

import ch.obvotro.database.DatabaseManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class ReportAuditService {

    private ReportAuditService() {}

    /**
     * action and details are stored as given; a null staff throws inside the try, so nothing is
     * written and the error is only printed.
     */
    public static void logAction(int reportId, UUID staff, String action, String details) {
        String sql = "INSERT INTO ReportAuditLog (report_id, staff_uuid, action, details, timestamp) VALUES (?, ?, ?, ?, ?)";
        Connection connection = DatabaseManager.getConnection();
        try (PreparedStatement stmt = connection.prepareStatement(sql)) {
            stmt.setInt(1, reportId);
            stmt.setString(2, staff.toString());
            stmt.setString(3, action);
            stmt.setString(4, details);
            stmt.setLong(5, System.currentTimeMillis() / 1000L);
            stmt.executeUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public record ReportAuditEntry(int id, int reportId, UUID staffUuid, String action, String details, long timestamp) {}

    public static List<ReportAuditEntry> getAuditLog(int reportId) {
        List<ReportAuditEntry> entries = new ArrayList<>();
        // Entries logged in the same second have no defined order among themselves.
        String sql = "SELECT * FROM ReportAuditLog WHERE report_id = ? ORDER BY timestamp ASC";
        Connection connection = DatabaseManager.getConnection();
        try (PreparedStatement stmt = connection.prepareStatement(sql)) {
            stmt.setInt(1, reportId);
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    entries.add(new ReportAuditEntry(
                            rs.getInt("audit_id"),
                            rs.getInt("report_id"),
                            UUID.fromString(rs.getString("staff_uuid")),
                            rs.getString("action"),
                            rs.getString("details"),
                            rs.getLong("timestamp")
                    ));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entries;
    }
}
