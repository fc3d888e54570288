/*
 * Immutable snapshot of one Friends row as read by FriendDataService; status 1 means accepted and
 * 0 means pending.
 */
package ch.obvotro.database.friends;

import java.util.UUID;

public final class Friendship {

    private final UUID uuid1;
    private final UUID uuid2;
    private final int status;
    private final long timestamp;

    public Friendship(UUID uuid1, UUID uuid2, int status, long timestamp) {
        this.uuid1 = uuid1;
        this.uuid2 = uuid2;
        this.status = status;
        this.timestamp = timestamp;
    }

    public UUID getUuid1() {
        return uuid1;
    }

    public UUID getUuid2() {
        return uuid2;
    }

    public int getStatus() {
        return status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isAccepted() {
        return status == 1;
    }

    public boolean isPending() {
        return status == 0;
    }

    /**
     * Returns the other side: for a row (A, B), A gives B and B gives A, and an id on neither side
     * gives A.
     */
    public UUID getFriendOf(UUID me) {
        return uuid1.equals(me) ? uuid2 : uuid1;
    }
}
