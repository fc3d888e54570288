package ch.obvotro.listener;

import com.hypixel.hytale.server.core.event.events.player.PlayerReadyEvent;

/**
 * Moderation listener for Minerva.
 */
public final class ModerationListener {

    /**
     * The body is empty, so joining triggers no moderation action. Mutes take effect only when the
     * player chats.
     */
    public static void onPlayerReady(PlayerReadyEvent event) {
        // Currently no action on join
    }
}
