/* Stand-in for the Hytale server API, written from the plug-in's calls; not the server. */
package com.hypixel.hytale.server.core.event.events.player;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

/** Fired when a player has joined and their entity is in the world. */
public class PlayerReadyEvent {
    private final Player player;
    private final Ref<EntityStore> ref;

    public PlayerReadyEvent(Player player, Ref<EntityStore> ref) {
        this.player = player;
        this.ref = ref;
    }

    public Player getPlayer() {
        return player;
    }

    public Ref<EntityStore> getPlayerRef() {
        return ref;
    }
}
