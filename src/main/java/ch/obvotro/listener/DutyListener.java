package ch.obvotro.listener;

import ch.obvotro.database.DatabaseManager;
import ch.obvotro.database.duty.DutyDataService;
import ch.obvotro.lang.Langs;
import ch.obvotro.messages.PrefixManager;
import ch.obvotro.minerva.DutyCommand;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.event.events.player.PlayerDisconnectEvent;
import com.hypixel.hytale.server.core.event.events.player.PlayerReadyEvent;
import com.hypixel.hytale.server.core.modules.entity.component.Invulnerable;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.UUID;

/**
 * Duty listener for Minerva.
 *
 * <p>
 * Duty enforcement (god, flight) is applied in {@link #onPlayerReady}
 * by directly adding {@link Invulnerable} to the player's ECS entity and
 * calling {@link DutyCommand#setFlying}.
 */
public final class DutyListener {

    /**
     * Duty is restored on join, and only when a database is reachable. Auto-duty players are
     * switched on first, then god mode and flight are applied.
     */
    public static void onPlayerReady(PlayerReadyEvent event) {
        try {
            Player player = event.getPlayer();

            try {
                // getConnection is used only as an availability probe here. An
                // IllegalStateException means there is no database.
                DatabaseManager.getConnection();
            } catch (IllegalStateException e) {
                return; // No DB — skip duty restoration
            }

            UUID uuid = player.getUuid();

            // Only enforce duty if player was on duty or auto-duty (skip everything else)
            if (!DutyDataService.isOnDuty(uuid) && !DutyDataService.isAutoDuty(uuid)) {
                return;
            }

            // Auto-duty: set DB state if not already and notify the player
            if (DutyDataService.isAutoDuty(uuid) && !DutyDataService.isOnDuty(uuid)) {
                // An auto-duty player not yet on duty is recorded as on duty and gets the on-duty
                // message. Players already on duty get no message.
                DutyDataService.setDuty(uuid, true);
                String dutyPrefix = PrefixManager.minerva();
                player.sendMessage(Message.raw(dutyPrefix + Langs.minerva().onDuty()));
            }

            // Apply duty enforcement:
            // 1. Invulnerable = godmode
            Store<EntityStore> store = event.getPlayerRef().getStore();
            Ref<EntityStore> ref = player.getReference();
            // Invulnerable on the player entity is what makes up god mode. It is added again on
            // every join because nothing else restores it.
            store.addComponent(ref, Invulnerable.getComponentType(), Invulnerable.INSTANCE);

            // 2. Enable flight
            DutyCommand.setFlying(ref, store, true);
        } catch (Exception e) {
            // Any failure is only printed, so the join carries on without duty enforcement.
            e.printStackTrace();
        }
    }

    /**
     * Duty is cleared on every disconnect. A later join therefore sees duty again only through
     * auto-duty or a change made to the stored state in between.
     */
    public static void onPlayerDisconnect(PlayerDisconnectEvent event) {
        try {
            UUID uuid = event.getPlayerRef().getUuid();
            // Clear duty when the player disconnects
            if (DutyDataService.isOnDuty(uuid)) {
                DutyDataService.setDuty(uuid, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
