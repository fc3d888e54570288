/*
 * In-memory copy of one Reports row, filled by ReportsDataService. Identity, both players, reason
 * and creation time are final. Staff, comment and status have setters, which change only this
 * object and write nothing to the database.
 */
package ch.obvotro.database.reports;

import java.util.UUID;

public final class ReportsData {

    private final int id;
    private final UUID reporterUuid;
    private final UUID reportedUuid;
    /**
     * Null until a staff member is recorded on the report.
     */
    private UUID staffUuid;
    private final int reasonId;
    private final long timestamp;
    private String comment;
    /**
     * 0 and 1 count as open and 2 as closed in ReportsDataService.
     */
    private int status;
    /**
     * Never null when read from the database, because a missing value is replaced with the current
     * server name.
     */
    private final String sourceServer;

    public ReportsData(int id, UUID reporterUuid, UUID reportedUuid, UUID staffUuid,
                       int reasonId, long timestamp, String comment, int status, String sourceServer) {
        this.id = id;
        this.reporterUuid = reporterUuid;
        this.reportedUuid = reportedUuid;
        this.staffUuid = staffUuid;
        this.reasonId = reasonId;
        this.timestamp = timestamp;
        this.comment = comment;
        this.status = status;
        this.sourceServer = sourceServer;
    }

    public int getId() { return id; }
    public UUID getReporterUuid() { return reporterUuid; }
    public UUID getReportedUuid() { return reportedUuid; }
    public UUID getStaffUuid() { return staffUuid; }
    public void setStaffUuid(UUID staffUuid) { this.staffUuid = staffUuid; }
    public int getReasonId() { return reasonId; }
    public long getTimestamp() { return timestamp; }
    public String getComment() { return comment; }
    public void setComment(String comment) { this.comment = comment; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getSourceServer() { return sourceServer; }
}
