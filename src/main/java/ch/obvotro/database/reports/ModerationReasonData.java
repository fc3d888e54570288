/*
 * Immutable view of one ModerationReasons row, built by ModerationDataService.
 */
package ch.obvotro.database.reports;

public final class ModerationReasonData {

    private final int id;
    private final String type;
    private final String name;
    /**
     * Null when the row has no default duration, kept distinct from 0.
     */
    private final Integer defaultDuration;
    /**
     * 1 makes the reason listed by getReasonsByType; other values hide it there.
     */
    private final int status;

    public ModerationReasonData(int id, String type, String name, Integer defaultDuration, int status) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.defaultDuration = defaultDuration;
        this.status = status;
    }

    public int getId() { return id; }
    public String getType() { return type; }
    public String getName() { return name; }
    public Integer getDefaultDuration() { return defaultDuration; }
    public int getStatus() { return status; }
}
