/*
 * Holds one player's stored record plus the start of the current session, with every time value
 * kept in epoch seconds. startSession records the join time, and endSession adds the elapsed
 * seconds to playtime and sets lastSeen, so the two must be called in that order for the session
 * to count.
 */
package ch.obvotro.database.player;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.UUID;

public final class PlayerData {

    private final UUID uuid;
    private String displayName;
    private long firstJoin;
    private long lastSeen;
    private long playtime;
    private long sessionJoinTimestamp;

    public static String formatDate(long timestamp) {
        // Reads the value as epoch seconds and formats it in the JVM's default time zone.
        LocalDateTime dateTime = LocalDateTime.ofInstant(Instant.ofEpochSecond(timestamp), ZoneId.systemDefault());
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        return dateTime.format(formatter);
    }

    /**
     * Gives whole hours and leftover minutes and drops the seconds, so 3725 gives 1h 2m.
     */
    public static String formatPlaytime(long seconds) {
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        return hours + "h " + minutes + "m";
    }

    public PlayerData(UUID uuid, String displayName, long firstJoin, long lastSeen, long playtime) {
        this.uuid = uuid;
        this.displayName = displayName;
        this.firstJoin = firstJoin;
        this.lastSeen = lastSeen;
        this.playtime = playtime;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getFirstJoin() {
        return firstJoin;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public long getPlaytime() {
        return playtime;
    }

    public void startSession() {
        this.sessionJoinTimestamp = System.currentTimeMillis() / 1000L;
    }

    public void endSession() {
        long now = System.currentTimeMillis() / 1000L;

        // Zero means startSession was never called; then no time is added, but lastSeen still
        // moves to now.
        if (sessionJoinTimestamp > 0) {
            playtime += (now - sessionJoinTimestamp);
        }

        this.lastSeen = now;
    }
}
