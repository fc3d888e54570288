/*
 * Immutable snapshot of one ModerationHistory row as built by ModerationDataService; times are
 * Unix seconds and a null expiry means no end.
 */
package ch.obvotro.database.reports;

import java.util.UUID;

public final class ModerationHistoryData {

    private final int id;
    private final UUID target;
    private final UUID staff;
    private final String type;
    private final Integer reasonId;
    /**
     * Holds the resolved reason text: the custom reason if one was given, otherwise the catalogue
     * name or "Banned".
     */
    private final String customReason;
    private final long timestamp;
    private final Long expiry;
    private final boolean active;

    public ModerationHistoryData(int id, UUID target, UUID staff, String type, Integer reasonId,
                                 String customReason, long timestamp, Long expiry, boolean active) {
        this.id = id;
        this.target = target;
        this.staff = staff;
        this.type = type;
        this.reasonId = reasonId;
        this.customReason = customReason;
        this.timestamp = timestamp;
        this.expiry = expiry;
        this.active = active;
    }

    public int getId() { return id; }
    public UUID getTarget() { return target; }
    public UUID getStaff() { return staff; }
    public String getType() { return type; }
    public Integer getReasonId() { return reasonId; }
    public String getCustomReason() { return customReason; }
    public long getTimestamp() { return timestamp; }
    public Long getExpiry() { return expiry; }
    public boolean isActive() { return active; }

    /**
     * True only once the current second is past expiry, so it is still false at exactly the expiry
     * second; a null expiry never expires.
     */
    public boolean isExpired() {
        if (expiry == null) return false;
        return (System.currentTimeMillis() / 1000L) > expiry;
    }
}
