/*
 * Holds one player's duty record: a fixed player UUID with two mutable flags. DutyDataService.get
 * fills it from a Duties row, or with both flags false when there is no row.
 */
package ch.obvotro.database.duty;

import java.util.UUID;

public final class DutyData {

    private final UUID playerUuid;
    private boolean active;
    private boolean autoDuty;

    public DutyData(UUID playerUuid, boolean active, boolean autoDuty) {
        this.playerUuid = playerUuid;
        this.active = active;
        this.autoDuty = autoDuty;
    }

    public UUID getPlayerUuid() { return playerUuid; }

    public boolean isActive() { return active; }
    public void setActive(boolean active) { this.active = active; }

    public boolean isAutoDuty() { return autoDuty; }
    public void setAutoDuty(boolean autoDuty) { this.autoDuty = autoDuty; }
}
