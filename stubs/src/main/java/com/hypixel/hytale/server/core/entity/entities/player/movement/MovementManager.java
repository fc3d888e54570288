/* Stand-in for the Hytale server API, written from the plug-in's calls; not the server. */
package com.hypixel.hytale.server.core.entity.entities.player.movement;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.protocol.MovementSettings;
import com.hypixel.hytale.server.core.io.PacketHandler;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public class MovementManager {
    private static final ComponentType<EntityStore, MovementManager> TYPE = new ComponentType<>("MovementManager");

    private final MovementSettings defaultSettings = new MovementSettings();
    private MovementSettings settings = defaultSettings.copy();

    public static ComponentType<EntityStore, MovementManager> getComponentType() {
        return TYPE;
    }

    public MovementSettings getSettings() {
        return settings;
    }

    public MovementSettings getDefaultSettings() {
        return defaultSettings;
    }

    public void applyDefaultSettings() {
        settings = defaultSettings.copy();
    }

    public void update(PacketHandler connection) {
        // This stub writes only canFly as a printed text line, while the server sends the player's
        // movement settings to the client as a packet.
        connection.write("movement canFly=" + settings.canFly);
    }
}
