/* Stand-in for the Hytale server API, written from the plug-in's calls; not the server. */
package com.hypixel.hytale.server.core.entity.entities;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.entity.entities.player.pages.PageManager;
import com.hypixel.hytale.server.core.inventory.Inventory;
import com.hypixel.hytale.server.core.io.PacketHandler;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.UUID;

/** The player component of a player's entity. */
public class Player {
    private static final ComponentType<EntityStore, Player> TYPE = new ComponentType<>("Player");

    private final PlayerRef playerRef;
    private final Inventory inventory = new Inventory();
    private final PageManager pageManager;
    private final PacketHandler connection;

    public Player(PlayerRef playerRef) {
        this.playerRef = playerRef;
        this.pageManager = new PageManager(playerRef.getUsername());
        this.connection = new PacketHandler(playerRef.getUsername());
    }

    public static ComponentType<EntityStore, Player> getComponentType() {
        return TYPE;
    }

    public UUID getUuid() {
        return playerRef.getUuid();
    }

    public String getDisplayName() {
        return playerRef.getUsername();
    }

    public World getWorld() {
        return playerRef.getWorld();
    }

    public Ref<EntityStore> getReference() {
        return playerRef.getReference();
    }

    public void sendMessage(Message message) {
        playerRef.sendMessage(message);
    }

    public boolean hasPermission(String node) {
        return playerRef.hasPermission(node);
    }

    public PageManager getPageManager() {
        return pageManager;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public PacketHandler getPlayerConnection() {
        return connection;
    }
}
