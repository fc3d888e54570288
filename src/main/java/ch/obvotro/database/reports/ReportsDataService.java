/*
 * Creates, updates and reads player reports in the Reports table. A report starts with the
 * reporter, the reported player, a reason id, a comment, the current Unix second and this server's
 * name from Configs. updateReportStatus and closeReport later record the handling staff, and
 * getReports, getOpenReports and getById map rows into ReportsData. Statuses 0 and 1 are treated
 * as open and 2 as closed. Errors are printed and swallowed, so failures surface as no change,
 * null, or an empty or partial list.
 */
package ch.obvotro.database.reports;

import ch.obvotro.config.Configs;
import ch.obvotro.database.DatabaseManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class ReportsDataService {

    private ReportsDataService() {}

    /**
     * Leaves reports_id, reports_staff and reports_status to the table defaults; the source server
     * is the one this process is configured as.
     */
    public static void createReport(UUID reporter, UUID reported, int reasonId, String comment) {
        String sql = "INSERT INTO Reports (reports_reporter, reports_reported, reports_reason_id, reports_timestamp, reports_comment, reports_source_server) VALUES (?, ?, ?, ?, ?, ?)";
        Connection connection = DatabaseManager.getConnection();
        try (PreparedStatement stmt = connection.prepareStatement(sql)) {
            stmt.setString(1, reporter.toString());
            stmt.setString(2, reported.toString());
            stmt.setInt(3, reasonId);
            stmt.setLong(4, System.currentTimeMillis() / 1000L);
            stmt.setString(5, comment);
            stmt.setString(6, Configs.obvotro().getNetwork().getCurrentServer());
            stmt.executeUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateReportStatus(int reportId, UUID staffUuid, int status) {
        String sql = "UPDATE Reports SET reports_staff = ?, reports_status = ? WHERE reports_id = ?";
        Connection connection = DatabaseManager.getConnection();
        try (PreparedStatement stmt = connection.prepareStatement(sql)) {
            // A null staff writes NULL, clearing the assignment.
            stmt.setString(1, staffUuid != null ? staffUuid.toString() : null);
            stmt.setInt(2, status);
            stmt.setInt(3, reportId);
            stmt.executeUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets status 2 and appends the staff note to the stored comment with the SQL || operator.
     * Example: "spam in chat" closed with "warned" becomes "spam in chat | Staff Comment: warned";
     * a null note is written as "No comment provided".
     */
    public static void closeReport(int reportId, UUID staffUuid, String comment) {
        String sql = "UPDATE Reports SET reports_staff = ?, reports_status = 2, reports_comment = reports_comment || ' | Staff Comment: ' || ? WHERE reports_id = ?";
        Connection connection = DatabaseManager.getConnection();
        try (PreparedStatement stmt = connection.prepareStatement(sql)) {
            stmt.setString(1, staffUuid.toString());
            stmt.setString(2, comment != null ? comment : "No comment provided");
            stmt.setInt(3, reportId);
            stmt.executeUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static List<ReportsData> getReports(boolean openOnly) {
        List<ReportsData> reports = new ArrayList<>();
        // Open means status 0 or 1, otherwise only status 2 is returned; with no ORDER BY, the
        // database decides row order.
        String sql = openOnly ? "SELECT * FROM Reports WHERE reports_status IN (0, 1)" : "SELECT * FROM Reports WHERE reports_status = 2";
        Connection connection = DatabaseManager.getConnection();
        try (PreparedStatement stmt = connection.prepareStatement(sql); ResultSet rs = stmt.executeQuery()) {
            while (rs.next()) {
                reports.add(fromResultSet(rs));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reports;
    }

    public static List<ReportsData> getOpenReports() {
        return getReports(true);
    }

    public static ReportsData getById(int id) {
        String sql = "SELECT * FROM Reports WHERE reports_id = ?";
        Connection connection = DatabaseManager.getConnection();
        try (PreparedStatement stmt = connection.prepareStatement(sql)) {
            stmt.setInt(1, id);
            try (ResultSet rs = stmt.executeQuery()) {
                if (rs.next()) return fromResultSet(rs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static ReportsData fromResultSet(ResultSet rs) throws Exception {
        String staffStr = rs.getString("reports_staff");
        // reports_staff is NULL for unhandled reports, so it is parsed only when present; reporter
        // and reported are parsed unconditionally and a null or malformed value throws.
        UUID staffUuid = staffStr != null ? UUID.fromString(staffStr) : null;

        String sourceServer = rs.getString("reports_source_server");
        // Rows with no stored source server are reported as coming from the current server.
        if (sourceServer == null) sourceServer = Configs.obvotro().getNetwork().getCurrentServer();

        return new ReportsData(
                rs.getInt("reports_id"),
                UUID.fromString(rs.getString("reports_reporter")),
                UUID.fromString(rs.getString("reports_reported")),
                staffUuid,
                rs.getInt("reports_reason_id"),
                rs.getLong("reports_timestamp"),
                rs.getString("reports_comment"),
                rs.getInt("reports_status"),
                sourceServer
        );
    }
}
