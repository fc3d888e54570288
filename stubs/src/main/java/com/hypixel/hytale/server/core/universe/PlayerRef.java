/* Stand-in for the Hytale server API, written from the plug-in's calls; not the server. */
package com.hypixel.hytale.server.core.universe;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.HytaleServer;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandSender;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.UUID;

/** An online player: name, UUID, entity and world. Messages to it are printed with its name. */
public class PlayerRef implements CommandSender {
    private final String username;
    private final UUID uuid;
    private Ref<EntityStore> reference;
    private World world;

    public PlayerRef(String username, UUID uuid, Ref<EntityStore> reference, World world) {
        this.username = username;
        this.uuid = uuid;
        this.reference = reference;
        this.world = world;
    }

    @Override
    public UUID getUuid() {
        return uuid;
    }

    public String getUsername() {
        return username;
    }

    public Ref<EntityStore> getReference() {
        return reference;
    }

    public World getWorld() {
        return world;
    }

    /** The player is now in the world, as the entity the ref points at. */
    public void enter(World world, Ref<EntityStore> reference) {
        this.world = world;
        this.reference = reference;
    }

    @Override
    public void sendMessage(Message message) {
        HytaleServer.get().print("[" + username + "] " + message.getText());
    }

    @Override
    public boolean hasPermission(String node) {
        return HytaleServer.get().hasPermission(username, node);
    }

    public void disconnect(Message reason) {
        HytaleServer.get().print("[disconnected " + username + "] " + reason.getText());
        HytaleServer.get().leave(username);
    }
}
