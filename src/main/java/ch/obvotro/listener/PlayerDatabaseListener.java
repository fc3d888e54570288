package ch.obvotro.listener;

import ch.obvotro.database.DatabaseManager;
import ch.obvotro.database.player.PlayerDataService;

import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.event.events.player.PlayerDisconnectEvent;
import com.hypixel.hytale.server.core.event.events.player.PlayerReadyEvent;
import com.hypixel.hytale.server.core.universe.PlayerRef;

import java.util.UUID;

/**
 * Player database listener for Minerva.
 * Loads/creates player records on ready and saves/unloads on disconnect.
 */
public final class PlayerDatabaseListener {

    /**
     * The display name is read before the database probe and passed in when the record is loaded
     * or created.
     */
    public static void onPlayerReady(PlayerReadyEvent event) {
        try {
            Player player = event.getPlayer();
            UUID uuid = player.getUuid();
            String displayName = player.getDisplayName();

            // Check if database is available
            try {
                // This only probes whether a database is available. Without one, no record is
                // loaded for this session.
                DatabaseManager.getConnection();
            } catch (IllegalStateException e) {
                return; // No DB — skip
            }

            // Load or create player record
            PlayerDataService.loadOrCreate(uuid, displayName);
        } catch (Exception e) {
            // Failures are only printed and do not interrupt the join.
            e.printStackTrace();
        }
    }

    /**
     * The database is probed again here. If it is unavailable at disconnect, the record is neither
     * saved nor unloaded.
     */
    public static void onPlayerDisconnect(PlayerDisconnectEvent event) {
        try {
            // Check if database is available
            try {
                DatabaseManager.getConnection();
            } catch (IllegalStateException e) {
                return; // No DB — skip
            }

            PlayerRef playerRef = event.getPlayerRef();
            PlayerDataService.saveAndUnload(playerRef.getUuid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
