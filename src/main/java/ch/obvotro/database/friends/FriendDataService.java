/*
 * Stores friendships, friend requests and blocks between players as rows keyed by UUID strings,
 * through static methods over the connection from DatabaseManager. A request starts as a Friends
 * row with status 0 and the sender in friends_uuid1. acceptRequest turns it to 1, and removeFriend
 * or addBlock deletes it. Blocks are kept in a separate, directional FriendsBlocked table that
 * addFriend checks first. Every method catches and prints its own exceptions, so callers see a
 * failure only as an empty list, false, or no change; only statements and result sets are closed
 * here, never the connection.
 */
package ch.obvotro.database.friends;

import ch.obvotro.config.Configs;
import ch.obvotro.database.DatabaseManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class FriendDataService {

    /**
     * Private so the class is used only through its static methods.
     */
    private FriendDataService() {
    }

    // --- SEND A REQUEST ---
    public static void addFriend(UUID sender, UUID receiver) {
        // A block in either direction drops the request without notice; isBlocked returns false on
        // a query error, so a failed check lets the request through.
        if (isBlocked(receiver, sender) || isBlocked(sender, receiver)) return;

        // Matches a row in either ordering and of any status, so a pending request from either
        // side or an existing friendship prevents a second row.
        String checkSql = "SELECT friends_status, friends_uuid1 FROM Friends "
                + "WHERE (friends_uuid1 = ? AND friends_uuid2 = ?) "
                + "OR (friends_uuid1 = ? AND friends_uuid2 = ?)";

        Connection connection = DatabaseManager.getConnection();

        // The same connection serves both the check and the insert.
        try (PreparedStatement checkStatement = connection.prepareStatement(checkSql)) {
            checkStatement.setString(1, sender.toString());
            checkStatement.setString(2, receiver.toString());
            checkStatement.setString(3, receiver.toString());
            checkStatement.setString(4, sender.toString());

            try (ResultSet resultSet = checkStatement.executeQuery()) {
                // Any match ends here: if B already asked A, A's request to B adds nothing, and
                // the pending row stays as B's request, accepted with acceptRequest(B, A).
                if (resultSet.next()) {
                    return;
                }
            }

            // New rows are pending (status 0), with the sender in friends_uuid1 and the receiver
            // in friends_uuid2, which is the layout acceptRequest and getPendingRequests look for.
            String insertSql = "INSERT INTO Friends (friends_uuid1, friends_uuid2, friends_status, friends_timestamp) VALUES (?, ?, 0, ?)";

            try (PreparedStatement insertStatement = connection.prepareStatement(insertSql)) {
                insertStatement.setString(1, sender.toString());
                insertStatement.setString(2, receiver.toString());
                // Stored in epoch seconds, so 5,999 ms becomes 5.
                insertStatement.setLong(3, System.currentTimeMillis() / 1000L);
                insertStatement.executeUpdate();
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    // --- ACCEPT A REQUEST ---
    public static void acceptRequest(UUID requester, UUID receiver) {
        // Only the requester-first ordering is read, so acceptRequest(receiver, requester) finds
        // no row and changes nothing.
        String sql = "SELECT friends_status FROM Friends WHERE friends_uuid1 = ? AND friends_uuid2 = ?";

        try (PreparedStatement statement = DatabaseManager.getConnection().prepareStatement(sql)) {

            statement.setString(1, requester.toString());
            statement.setString(2, receiver.toString());

            try (ResultSet resultSet = statement.executeQuery()) {
                if (resultSet.next()) {
                    int status = resultSet.getInt("friends_status");

                    // Rows that are already accepted or hold another value are left alone, so a
                    // repeated accept changes nothing.
                    if (status == 0) {
                        // updateStatus matches both orderings; because addFriend inserts only when
                        // neither ordering has a row, this reaches that single request row.
                        updateStatus(requester, receiver, 1);
                    }
                }
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    // --- BLOCKING ---

    public static void addBlock(UUID blocker, UUID blocked) {
        // INSERT OR IGNORE and INSERT IGNORE both turn a constraint conflict into no change
        // instead of an error.
        String sql = "INSERT OR IGNORE INTO FriendsBlocked (blocker_uuid, blocked_uuid, blocked_timestamp) VALUES (?, ?, ?)"; // SQLITE
        // Any configured type other than sqlite, in any letter case, gets the MySQL form.
        String type = Configs.obvotro().getDatabase().getType().toLowerCase();
        if (!"sqlite".equals(type)) {
            sql = "INSERT IGNORE INTO FriendsBlocked (blocker_uuid, blocked_uuid, blocked_timestamp) VALUES (?, ?, ?)"; // MYSQL
        }

        try (PreparedStatement statement = DatabaseManager.getConnection().prepareStatement(sql)) {
            statement.setString(1, blocker.toString());
            statement.setString(2, blocked.toString());
            statement.setLong(3, System.currentTimeMillis() / 1000L);
            statement.executeUpdate();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Runs even when the insert failed, and removes both a friendship and a pending request in
        // either direction between the two players.
        removeFriend(blocker, blocked);
    }

    /**
     * Directional: isBlocked(a, b) is true only if a blocked b. A query error yields false.
     */
    public static boolean isBlocked(UUID blocker, UUID blocked) {
        String sql = "SELECT 1 FROM FriendsBlocked WHERE blocker_uuid = ? AND blocked_uuid = ?";

        try (PreparedStatement statement = DatabaseManager.getConnection().prepareStatement(sql)) {
            statement.setString(1, blocker.toString());
            statement.setString(2, blocked.toString());

            try (ResultSet resultSet = statement.executeQuery()) {
                return resultSet.next();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return false;
    }

    /**
     * Deletes only the blocker-to-blocked row; a block set the other way stays.
     */
    public static void removeBlock(UUID blocker, UUID blocked) {
        String sql = "DELETE FROM FriendsBlocked WHERE blocker_uuid = ? AND blocked_uuid = ?";

        try (PreparedStatement statement = DatabaseManager.getConnection().prepareStatement(sql)) {
            statement.setString(1, blocker.toString());
            statement.setString(2, blocked.toString());
            statement.executeUpdate();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    // --- UPDATE STATUS ---
    public static void updateStatus(UUID u1, UUID u2, int status) {
        // Parameters are bound u1, u2, u2, u1 so the row is found whichever player sent the
        // request; the status is written as given, with no range check.
        String sql = "UPDATE Friends SET friends_status = ? "
                + "WHERE (friends_uuid1 = ? AND friends_uuid2 = ?) "
                + "OR (friends_uuid1 = ? AND friends_uuid2 = ?)";

        try (PreparedStatement statement = DatabaseManager.getConnection().prepareStatement(sql)) {
            statement.setInt(1, status);
            statement.setString(2, u1.toString());
            statement.setString(3, u2.toString());
            statement.setString(4, u2.toString());
            statement.setString(5, u1.toString());
            statement.executeUpdate();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    // --- REMOVE FRIENDSHIP ---
    public static void removeFriend(UUID u1, UUID u2) {
        // Uses the same two-ordering match as updateStatus and deletes rows of any status.
        String sql = "DELETE FROM Friends "
                + "WHERE (friends_uuid1 = ? AND friends_uuid2 = ?) "
                + "OR (friends_uuid1 = ? AND friends_uuid2 = ?)";

        try (PreparedStatement statement = DatabaseManager.getConnection().prepareStatement(sql)) {
            statement.setString(1, u1.toString());
            statement.setString(2, u2.toString());
            statement.setString(3, u2.toString());
            statement.setString(4, u1.toString());
            statement.executeUpdate();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns an empty list when there are no friends or the query fails.
     */
    public static List<Friendship> getFriends(UUID uuid) {
        List<Friendship> friendships = new ArrayList<>();
        // The player may be on either side of an accepted row; Friendship.getFriendOf picks the
        // other player.
        String sql = "SELECT * FROM Friends WHERE (friends_uuid1 = ? OR friends_uuid2 = ?) AND friends_status = 1";

        try (PreparedStatement statement = DatabaseManager.getConnection().prepareStatement(sql)) {
            statement.setString(1, uuid.toString());
            statement.setString(2, uuid.toString());

            try (ResultSet resultSet = statement.executeQuery()) {
                // If a row fails to parse, the catch below ends the loop, and the rows already
                // added are still returned.
                while (resultSet.next()) {
                    friendships.add(new Friendship(
                            UUID.fromString(resultSet.getString("friends_uuid1")),
                            UUID.fromString(resultSet.getString("friends_uuid2")),
                            resultSet.getInt("friends_status"),
                            resultSet.getLong("friends_timestamp")
                    ));
                }
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return friendships;
    }

    public static List<Friendship> getPendingRequests(UUID uuid) {
        List<Friendship> friendships = new ArrayList<>();
        // Lists only incoming requests, where the player is the receiver in friends_uuid2;
        // requests the player sent are not included.
        String sql = "SELECT * FROM Friends WHERE friends_uuid2 = ? AND friends_status = 0";

        try (PreparedStatement statement = DatabaseManager.getConnection().prepareStatement(sql)) {
            statement.setString(1, uuid.toString());

            try (ResultSet resultSet = statement.executeQuery()) {
                while (resultSet.next()) {
                    friendships.add(new Friendship(
                            UUID.fromString(resultSet.getString("friends_uuid1")),
                            UUID.fromString(resultSet.getString("friends_uuid2")),
                            resultSet.getInt("friends_status"),
                            resultSet.getLong("friends_timestamp")
                    ));
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return friendships;
    }

    public static boolean areFriends(UUID u1, UUID u2) {
        // Both orderings are checked because a friendship keeps the original sender in
        // friends_uuid1.
        String sql = "SELECT 1 FROM Friends WHERE "
                + "((friends_uuid1 = ? AND friends_uuid2 = ?) OR (friends_uuid1 = ? AND friends_uuid2 = ?)) "
                + "AND friends_status = 1";

        try (PreparedStatement statement = DatabaseManager.getConnection().prepareStatement(sql)) {
            statement.setString(1, u1.toString());
            statement.setString(2, u2.toString());
            statement.setString(3, u2.toString());
            statement.setString(4, u1.toString());

            try (ResultSet resultSet = statement.executeQuery()) {
                return resultSet.next();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // A query error is reported as not friends.
        return false;
    }
}
