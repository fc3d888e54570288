/*
 * Reads and writes two related tables over JDBC. ModerationReasons is a catalogue of named reasons
 * per punishment type, each with an optional default duration and a status. ModerationHistory
 * holds one row per punishment given to a player. Each database method takes the connection from
 * DatabaseManager, closes its statements and result sets with try-with-resources and leaves the
 * connection open. Errors are printed and swallowed, so failures show up as null, false, an empty
 * or partial list, or a silent no-op. Type arguments are upper-cased and all times are Unix
 * seconds.
 */
package ch.obvotro.database.reports;

import ch.obvotro.database.DatabaseManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class ModerationDataService {

    private ModerationDataService() {}

    // ========== MODERATION REASONS (static admin data) ==========

    public static void addModerationReason(String type, String name, Integer defaultDuration) {
        // Only type, name and duration are written, so modreason_id and modreason_status come from
        // the table defaults.
        String sql = "INSERT INTO ModerationReasons (modreason_type, modreason_name, modreason_default_duration) VALUES (?, ?, ?)";
        Connection connection = DatabaseManager.getConnection();
        try (PreparedStatement stmt = connection.prepareStatement(sql)) {
            // getReasonsByType upper-cases too, so "ban" and "BAN" reach the same reasons; a null
            // type throws here and is only printed.
            stmt.setString(1, type.toUpperCase());
            stmt.setString(2, name);
            // A null duration is stored as SQL NULL rather than 0, and fromReasonResultSet turns
            // it back into null.
            if (defaultDuration != null) {
                stmt.setInt(3, defaultDuration);
            } else {
                stmt.setNull(3, Types.INTEGER);
            }
            stmt.executeUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeModerationReason(String name) {
        // Deletes every row with this name; hasModerations can tell beforehand whether history
        // rows point at it.
        String sql = "DELETE FROM ModerationReasons WHERE modreason_name = ?";
        Connection connection = DatabaseManager.getConnection();
        try (PreparedStatement stmt = connection.prepareStatement(sql)) {
            stmt.setString(1, name);
            stmt.executeUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only status 1 makes a reason appear in getReasonsByType and getReasonByIndex; other values
     * hide it there, while lookups by name or id and getAllReasons still return it.
     */
    public static void setStatus(String name, int status) {
        String sql = "UPDATE ModerationReasons SET modreason_status = ? WHERE modreason_name = ?";
        Connection connection = DatabaseManager.getConnection();
        try (PreparedStatement stmt = connection.prepareStatement(sql)) {
            stmt.setInt(1, status);
            stmt.setString(2, name);
            stmt.executeUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean exists(String name) {
        String sql = "SELECT 1 FROM ModerationReasons WHERE modreason_name = ?";
        Connection connection = DatabaseManager.getConnection();
        try (PreparedStatement stmt = connection.prepareStatement(sql)) {
            stmt.setString(1, name);
            try (ResultSet rs = stmt.executeQuery()) {
                return rs.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * There is no ORDER BY, so if names repeat the database decides which row comes first.
     */
    public static ModerationReasonData getReasonByName(String name) {
        String sql = "SELECT * FROM ModerationReasons WHERE modreason_name = ?";
        Connection connection = DatabaseManager.getConnection();
        try (PreparedStatement stmt = connection.prepareStatement(sql)) {
            stmt.setString(1, name);
            try (ResultSet rs = stmt.executeQuery()) {
                if (rs.next()) {
                    return fromReasonResultSet(rs);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ModerationReasonData getReasonById(int id) {
        String sql = "SELECT * FROM ModerationReasons WHERE modreason_id = ?";
        Connection connection = DatabaseManager.getConnection();
        try (PreparedStatement stmt = connection.prepareStatement(sql)) {
            stmt.setInt(1, id);
            try (ResultSet rs = stmt.executeQuery()) {
                if (rs.next()) {
                    return fromReasonResultSet(rs);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<ModerationReasonData> getReasonsByType(String type) {
        List<ModerationReasonData> reasons = new ArrayList<>();
        // Ordering by id keeps positions stable, which getReasonByIndex relies on for its
        // numbering.
        String sql = "SELECT * FROM ModerationReasons WHERE modreason_type = ? AND modreason_status = 1 ORDER BY modreason_id ASC";
        Connection connection = DatabaseManager.getConnection();
        try (PreparedStatement stmt = connection.prepareStatement(sql)) {
            stmt.setString(1, type.toUpperCase());
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    reasons.add(fromReasonResultSet(rs));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reasons;
    }

    public static ModerationReasonData getReasonByIndex(String type, int index) {
        List<ModerationReasonData> reasons = getReasonsByType(type);
        // The index is 1-based over the active reasons of the type. Example: active ids 4, 7 and 9
        // give index 2 as id 7, while 0, negatives and 4 give null; disabling id 4 would move id 7
        // to index 1.
        return (index > 0 && index <= reasons.size()) ? reasons.get(index - 1) : null;
    }

    public static List<ModerationReasonData> getAllReasons() {
        List<ModerationReasonData> reasons = new ArrayList<>();
        String sql = "SELECT * FROM ModerationReasons ORDER BY modreason_type ASC, modreason_id ASC";
        Connection connection = DatabaseManager.getConnection();
        try (PreparedStatement stmt = connection.prepareStatement(sql); ResultSet rs = stmt.executeQuery()) {
            while (rs.next()) {
                reasons.add(fromReasonResultSet(rs));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reasons;
    }

    public static boolean hasModerations(String name) {
        // LIMIT 1 stops at the first history row using the name, since only existence matters.
        String sql = "SELECT 1 FROM ModerationHistory mh JOIN ModerationReasons mr ON mh.mod_reason_id = mr.modreason_id WHERE mr.modreason_name = ? LIMIT 1";
        Connection connection = DatabaseManager.getConnection();
        try (PreparedStatement stmt = connection.prepareStatement(sql)) {
            stmt.setString(1, name);
            try (ResultSet rs = stmt.executeQuery()) {
                return rs.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static ModerationReasonData fromReasonResultSet(ResultSet rs) throws Exception {
        // getInt returns 0 for SQL NULL, so getObject is checked first to keep "no default" apart
        // from a duration of 0.
        Integer duration = rs.getObject("modreason_default_duration") != null ?
                rs.getInt("modreason_default_duration") : null;
        return new ModerationReasonData(
                rs.getInt("modreason_id"),
                rs.getString("modreason_type"),
                rs.getString("modreason_name"),
                duration,
                rs.getInt("modreason_status")
        );
    }

    // ========== MODERATION HISTORY (player punishments) ==========

    public static void recordModeration(UUID target, UUID staff, String type, Integer reasonId, String customReason, Long expiry) {
        // First turns off earlier active rows of the same type for target, then inserts the new
        // row with the current second. A null reasonId or expiry is stored as SQL NULL, and a null
        // expiry is what getActiveModeration treats as never ending. mod_active is not set by the
        // insert, so the new row's flag comes from the column default.
        Connection connection = DatabaseManager.getConnection();

        try {
            // Deactivate existing active punishment of same type for player
            try (PreparedStatement up = connection.prepareStatement(
                    "UPDATE ModerationHistory SET mod_active = 0 WHERE mod_target = ? AND mod_type = ? AND mod_active = 1")) {
                up.setString(1, target.toString());
                up.setString(2, type.toUpperCase());
                up.executeUpdate();
            }

            String sql = "INSERT INTO ModerationHistory (mod_target, mod_staff, mod_type, mod_reason_id, mod_custom_reason, mod_timestamp, mod_expiry) VALUES (?, ?, ?, ?, ?, ?, ?)";
            try (PreparedStatement stmt = connection.prepareStatement(sql)) {
                stmt.setString(1, target.toString());
                stmt.setString(2, staff.toString());
                stmt.setString(3, type.toUpperCase());
                if (reasonId != null) {
                    stmt.setInt(4, reasonId);
                } else {
                    stmt.setNull(4, Types.INTEGER);
                }
                stmt.setString(5, customReason);
                // Stored in seconds, the unit getActiveModeration and isExpired compare expiry in,
                // so expiry must be passed in seconds as well.
                stmt.setLong(6, System.currentTimeMillis() / 1000L);
                if (expiry != null) {
                    stmt.setLong(7, expiry);
                } else {
                    stmt.setNull(7, Types.BIGINT);
                }
                stmt.executeUpdate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the newest row of this type that is flagged active and has no expiry or one strictly
     * after now. Example: at now = 1000, expiry 1000 is excluded and 1001 is returned. Rows past
     * expiry are skipped but stay flagged active.
     */
    public static ModerationHistoryData getActiveModeration(UUID target, String type) {
        // The LEFT JOIN keeps punishments whose reason id is null or matches no reason, giving
        // them a null modreason_name.
        String sql = """
            SELECT mh.*, mr.modreason_name FROM ModerationHistory mh
            LEFT JOIN ModerationReasons mr ON mh.mod_reason_id = mr.modreason_id
            WHERE mh.mod_target = ? AND mh.mod_type = ? AND mh.mod_active = 1
            AND (mh.mod_expiry IS NULL OR mh.mod_expiry > ?)
            ORDER BY mh.mod_timestamp DESC LIMIT 1
            """;
        Connection connection = DatabaseManager.getConnection();
        try (PreparedStatement stmt = connection.prepareStatement(sql)) {
            stmt.setString(1, target.toString());
            stmt.setString(2, type.toUpperCase());
            stmt.setLong(3, System.currentTimeMillis() / 1000L);
            try (ResultSet rs = stmt.executeQuery()) {
                if (rs.next()) return fromHistoryResultSet(rs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void deactivateModeration(UUID target, String type) {
        // The same update recordModeration runs before inserting; rows already inactive are left
        // as they are.
        String sql = "UPDATE ModerationHistory SET mod_active = 0 WHERE mod_target = ? AND mod_type = ? AND mod_active = 1";
        Connection connection = DatabaseManager.getConnection();
        try (PreparedStatement stmt = connection.prepareStatement(sql)) {
            stmt.setString(1, target.toString());
            stmt.setString(2, type.toUpperCase());
            stmt.executeUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every type, active or not, newest first. If one row throws, such as on a malformed UUID, the
     * loop ends and the rows read so far are returned.
     */
    public static List<ModerationHistoryData> getModerationHistory(UUID target) {
        List<ModerationHistoryData> history = new ArrayList<>();
        String sql = """
            SELECT mh.*, mr.modreason_name FROM ModerationHistory mh
            LEFT JOIN ModerationReasons mr ON mh.mod_reason_id = mr.modreason_id
            WHERE mh.mod_target = ?
            ORDER BY mh.mod_timestamp DESC
            """;
        Connection connection = DatabaseManager.getConnection();
        try (PreparedStatement stmt = connection.prepareStatement(sql)) {
            stmt.setString(1, target.toString());
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    history.add(fromHistoryResultSet(rs));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return history;
    }

    private static ModerationHistoryData fromHistoryResultSet(ResultSet rs) throws Exception {
        // Same getObject check as for durations, so an unset reason id or expiry is null rather
        // than 0.
        Integer reasonId = rs.getObject("mod_reason_id") != null ? rs.getInt("mod_reason_id") : null;
        Long expiry = rs.getObject("mod_expiry") != null ? rs.getLong("mod_expiry") : null;

        // Get reason name from joined field or from custom reason
        String reasonName = null;
        // In its own try so that a result set without the joined column still yields a row.
        try {
            reasonName = rs.getString("modreason_name");
        } catch (Exception ignored) {}

        String customReason = rs.getString("mod_custom_reason");
        // A non-empty custom reason wins over the catalogue name, and "Banned" covers neither.
        // Example: custom "" with reason "Hacking" gives "Hacking"; custom null with no reason row
        // gives "Banned".
        String finalReason = (customReason != null && !customReason.isEmpty()) ? customReason : reasonName;
        if (finalReason == null) finalReason = "Banned";

        // mod_active is compared to 1, so any other stored value reads as inactive.
        return new ModerationHistoryData(
                rs.getInt("mod_id"),
                UUID.fromString(rs.getString("mod_target")),
                UUID.fromString(rs.getString("mod_staff")),
                rs.getString("mod_type"),
                reasonId,
                finalReason,
                rs.getLong("mod_timestamp"),
                expiry,
                rs.getInt("mod_active") == 1
        );
    }
}
