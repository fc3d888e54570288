/*
 * Blocks chat from players who have an active MUTE moderation entry. It finds the player or UUID
 * on the event by reflection, cancels the event through the first cancel method that exists, and
 * tells the player the mute reason and remaining time.
 */
package ch.obvotro.listener;

import ch.obvotro.database.reports.ModerationDataService;
import ch.obvotro.lang.Langs;
import ch.obvotro.messages.PrefixManager;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.event.events.player.PlayerChatEvent;
import com.hypixel.hytale.server.core.universe.PlayerRef;

import java.util.UUID;

/**
 * Chat listener — prevents muted players from chatting.
 *
 * <p>Event accessors and cancellation are resolved via reflection, trying several
 * common method names.
 */
public final class ChatListener {

    /**
     * getPlayer is tried only when getPlayerRef throws. If getPlayerRef exists but returns null,
     * the code goes straight to the getUuid path.
     */
    public static void onPlayerChat(PlayerChatEvent event) {
        PlayerRef playerRef = null;

        try {
            var m = event.getClass().getMethod("getPlayerRef");
            playerRef = (PlayerRef) m.invoke(event);
        } catch (Exception e) {
            try {
                var m = event.getClass().getMethod("getPlayer");
                Object p = m.invoke(event);
                if (p instanceof PlayerRef)
                    playerRef = (PlayerRef) p;
            } catch (Exception e2) {
            }
        }

        if (playerRef != null) {
            checkAndCancel(event, playerRef.getUuid(), playerRef);
        } else {
            // If we can't get a PlayerRef, try to get the UUID directly
            try {
                // If getUuid is missing or fails, the exception is swallowed and the message goes
                // through unchecked.
                var m = event.getClass().getMethod("getUuid");
                UUID uuid = (UUID) m.invoke(event);
                checkAndCancel(event, uuid, null);
            } catch (Exception e) {
            }
        }
    }

    private static void checkAndCancel(PlayerChatEvent event, UUID uuid, PlayerRef playerRef) {
        // A null result means no active mute, so the method does nothing.
        var activeMute = ModerationDataService.getActiveModeration(uuid, "MUTE");
        if (activeMute != null) {
            // Try to cancel via common methods
            try {
                // Tries setCancelled, then setCanceled, then cancel. If none exists, the message
                // is not blocked, but the player may still get the mute notice.
                var m = event.getClass().getMethod("setCancelled", boolean.class);
                m.invoke(event, true);
            } catch (Exception e1) {
                try {
                    var m = event.getClass().getMethod("setCanceled", boolean.class);
                    m.invoke(event, true);
                } catch (Exception e2) {
                    try {
                        var m = event.getClass().getMethod("cancel");
                        m.invoke(event);
                    } catch (Exception e3) {
                    }
                }
            }

            // Inform player if we have a PlayerRef
            if (playerRef != null) {
                String reason = activeMute.getCustomReason();
                String expiryStr;
                if (activeMute.getExpiry() == null) {
                    expiryStr = "Permanent";
                } else {
                    // Expiry is compared in epoch seconds. Adding 59 rounds up: 61 seconds left
                    // gives 2 minutes, 60 gives 1. At -30, (29)/60 is 0. At -120 the result is -1,
                    // which is clamped to 0.
                    long diffSeconds = activeMute.getExpiry() - (System.currentTimeMillis() / 1000);
                    long minutes = (diffSeconds + 59) / 60;
                    if (minutes < 0)
                        minutes = 0;
                    expiryStr = minutes + " Minutes";
                }

                // The template receives the reason first and the expiry text second. A null reason
                // is printed as "null".
                String message = String.format(Langs.minerva().moderationPlayerMuted(), reason, expiryStr);
                String prefix = PrefixManager.minerva();
                playerRef.sendMessage(Message.raw(prefix + message));
            }
        }
    }
}
