/*
 * Reads and writes Players rows and keeps a cache of live PlayerData for players in a session.
 * loadOrCreate starts the session, from either the stored row or a newly saved row, and caches the
 * instance. saveAndUnload takes the instance out of the cache, ends its session and upserts it.
 * getByName and loadOrCreate return the cached instance when one exists. getByUUID and
 * getAllPlayers return copies read from the database, whose playtime leaves out any running
 * session.
 */
package ch.obvotro.database.player;

import ch.obvotro.config.Configs;
import ch.obvotro.database.DatabaseManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class PlayerDataService {
    /**
     * Holds the live instances whose sessions are counted. loadOrCreate fills it, and
     * saveAndUnload removes from it.
     */
    private static final Map<UUID, PlayerData> CACHE = new ConcurrentHashMap<>();

    private PlayerDataService() {
    }

    /**
     * A failed query is printed and returns null, so here a caller cannot tell a failure apart
     * from an unknown player.
     */
    public static PlayerData getByUUID(UUID uuid) {
        try {
            return find(uuid);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return null;
    }

    /** Null when there is no row; a failed query throws, so it is never taken for a new player. */
    private static PlayerData find(UUID uuid) throws Exception {
        String sql = "SELECT * FROM Players WHERE players_uuid = ?";
        Connection connection = DatabaseManager.getConnection();

        try (PreparedStatement stmt = connection.prepareStatement(sql)) {
            stmt.setString(1, uuid.toString());

            try (ResultSet rs = stmt.executeQuery()) {
                if (rs.next()) {
                    return fromResultSet(rs);
                }
            }
        }

        return null;
    }

    /**
     * Takes the first match by display name. An online player's live instance is returned in
     * place of the read copy, so the playtime of its session is kept.
     */
    public static PlayerData getByName(String name) {
        // Matches the stored display name exactly; with no ORDER BY, the database decides which
        // row comes first when several share the name.
        String sql = "SELECT * FROM Players WHERE players_displayname = ?";

        try {
            Connection connection = DatabaseManager.getConnection();

            try (PreparedStatement statement = connection.prepareStatement(sql)) {
                statement.setString(1, name);

                try (ResultSet result = statement.executeQuery()) {
                    if (result.next()) {
                        PlayerData data = fromResultSet(result);
                        return CACHE.getOrDefault(data.getUuid(), data);
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return null;
    }

    public static void save(PlayerData data) {
        // Anything other than sqlite, in any letter case, uses the MySQL ON DUPLICATE KEY form.
        String type = Configs.obvotro().getDatabase().getType().toLowerCase();
        String sql;

        if (type.equals("sqlite")) {
            // players_firstjoin is inserted but left out of the update list, so an existing row
            // keeps its first-join time while name, last seen and playtime are overwritten.
            sql = """
                    INSERT INTO Players (players_uuid, players_displayname, players_firstjoin, players_lastseen, players_playtime)
                    VALUES (?, ?, ?, ?, ?)
                    ON CONFLICT(players_uuid) DO UPDATE SET
                        players_displayname = excluded.players_displayname,
                        players_lastseen = excluded.players_lastseen,
                        players_playtime = excluded.players_playtime
                    """;
        } else {
            sql = """
                    INSERT INTO Players (players_uuid, players_displayname, players_firstjoin, players_lastseen, players_playtime)
                    VALUES (?, ?, ?, ?, ?)
                    ON DUPLICATE KEY UPDATE
                        players_displayname = VALUES(players_displayname),
                        players_lastseen = VALUES(players_lastseen),
                        players_playtime = VALUES(players_playtime)
                    """;
        }

        try {
            Connection connection = DatabaseManager.getConnection();

            try (PreparedStatement stmt = connection.prepareStatement(sql)) {
                stmt.setString(1, data.getUuid().toString());
                stmt.setString(2, data.getDisplayName());
                stmt.setLong(3, data.getFirstJoin());
                stmt.setLong(4, data.getLastSeen());
                stmt.setLong(5, data.getPlaytime());
                stmt.executeUpdate();
            }
        } catch (Exception exception) {
            // Write errors are only printed; saveAndUnload and loadOrCreate carry on as if the
            // write succeeded.
            exception.printStackTrace();
        }
    }

    public static void saveAndUnload(UUID uuid) {
        // Removing first means a second call for the same uuid finds nothing, so a session's
        // playtime is added and saved only once.
        PlayerData data = CACHE.remove(uuid);

        if (data != null) {
            data.endSession();
            save(data);
        }
    }

    /**
     * UUID.fromString throws on a malformed stored id, and the callers' catch blocks handle it.
     */
    private static PlayerData fromResultSet(ResultSet result) throws Exception {
        return new PlayerData(
                UUID.fromString(result.getString("players_uuid")),
                result.getString("players_displayname"),
                result.getLong("players_firstjoin"),
                result.getLong("players_lastseen"),
                result.getLong("players_playtime")
        );
    }

    public static List<PlayerData> getAllPlayers() {
        List<PlayerData> players = new ArrayList<>();
        // Rows without a display name are skipped. A row that fails in fromResultSet stops the
        // loop, and the rows already read are returned.
        String sql = "SELECT * FROM Players WHERE players_displayname IS NOT NULL ORDER BY players_displayname ASC";

        try {
            Connection connection = DatabaseManager.getConnection();

            try (PreparedStatement stmt = connection.prepareStatement(sql)) {
                try (ResultSet rs = stmt.executeQuery()) {
                    while (rs.next()) {
                        players.add(fromResultSet(rs));
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return players;
    }

    /**
     * An online player keeps its live instance. Null when the read fails, and then nothing is
     * written or cached, so the stored row keeps its playtime.
     */
    public static PlayerData loadOrCreate(UUID uuid, String displayName) {
        PlayerData cached = CACHE.get(uuid);
        if (cached != null) {
            return cached;
        }

        PlayerData data;
        try {
            data = find(uuid);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }

        if (data != null) {
            data.startSession();
            CACHE.put(uuid, data);
            return data;
        }

        // For an unknown player, first join and last seen are both set to now and playtime starts
        // at 0.
        long now = System.currentTimeMillis() / 1000L;
        PlayerData created = new PlayerData(
                uuid,
                displayName,
                now,
                now,
                0L
        );

        created.startSession();

        // Saved before caching so the row exists at once. If the save fails, the error is only
        // printed and the instance is still cached, so saveAndUnload can write it later.
        save(created);
        CACHE.put(uuid, created);
        return created;
    }
}
