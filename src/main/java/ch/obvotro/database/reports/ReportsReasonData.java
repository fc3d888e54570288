/*
 * Immutable holder whose five constructor arguments follow the ReportsReason column order; nothing
 * is validated.
 */
package ch.obvotro.database.reports;

/**
 * One ReportsReason row. Only status 1 is active.
 */
public final class ReportsReasonData {

    private final int id;
    private final String name;
    private final String description;
    /**
     * reportsreason_priority, which defaults to 0 in the table.
     */
    private final int priority;
    /**
     * The column defaults to 1, so a reason inserted without a status is active.
     */
    private final int status;

    public ReportsReasonData(int id, String name, String description, int priority, int status) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.priority = priority;
        this.status = status;
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public int getPriority() { return priority; }
    public int getStatus() { return status; }
}
