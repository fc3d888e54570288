package ch.obvotro.utility;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory store for pending teleport requests (tpa, tpahere).
 * Thread-safe; requests expire after 60 seconds.
 */
public final class TpaRequestStore {

    /**
     * Keyed by target UUID, so each target holds at most one pending request and a newer one
     * replaces it.
     */
    private static final Map<UUID, Req> REQUESTS = new ConcurrentHashMap<>();
    private static final long TIMEOUT_MS = 60_000L;

    private TpaRequestStore() {}

    /** Store a request from requester to target, keyed by target. */
    public static void putRequest(UUID from, UUID to, boolean here) {
        // Expiry is absolute wall-clock time, e.g. a request put at 1,000 ms expires after 61,000
        // ms.
        REQUESTS.put(to, new Req(from, here, System.currentTimeMillis() + TIMEOUT_MS));
    }

    /** Get requester UUID if valid (not expired). */
    public static UUID getRequester(UUID to) {
        Req r = REQUESTS.get(to);
        // The strict comparison keeps a request valid at exactly expiresAt. Expired entries are
        // only removed when read here.
        if (r == null || System.currentTimeMillis() > r.expiresAt) {
            REQUESTS.remove(to);
            return null;
        }
        return r.from;
    }

    /** Check if the pending request for 'to' is a tpahere request. */
    public static boolean isHere(UUID to) {
        // Does not check expiry, so callers ask getRequester first.
        Req r = REQUESTS.get(to);
        return r != null && r.here;
    }

    /** Remove request (deny or accept). */
    public static void remove(UUID to) {
        REQUESTS.remove(to);
    }

    private static final class Req {
        final UUID from;
        final boolean here;
        final long expiresAt;

        Req(UUID from, boolean here, long expiresAt) {
            this.from = from;
            this.here = here;
            this.expiresAt = expiresAt;
        }
    }
}
