/* Stand-in for the Hytale server API, written from the plug-in's calls; not the server. */
package com.hypixel.hytale.server.core.universe.world;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.HytaleServer;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entity.teleport.Teleport;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Queue;

/** A world: its name, players, entity store and task queue, run on each tick. */
public class World {
    private final String name;
    private final Store<EntityStore> store = new Store<>();
    private final List<PlayerRef> players = new ArrayList<>();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Store<EntityStore> getEntityStore() {
        return store;
    }

    public Collection<PlayerRef> getPlayerRefs() {
        return List.copyOf(players);
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void addPlayer(PlayerRef player) {
        players.add(player);
    }

    public void removePlayer(PlayerRef player) {
        players.remove(player);
    }

    /**
     * Runs the queued tasks, then moves every entity that was given a Teleport; one into another
     * world leaves this world's store and players for that world's, and closes its page, which
     * holds the entity of this world.
     */
    public void tick() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
        for (PlayerRef player : List.copyOf(players)) {
            Ref<EntityStore> ref = player.getReference();
            Teleport teleport = store.getComponent(ref, Teleport.getComponentType());
            TransformComponent transform = store.getComponent(ref, TransformComponent.getComponentType());
            if (teleport != null && transform != null) {
                transform.setPosition(teleport.getPosition());
                store.removeComponent(ref, Teleport.getComponentType());
                World target = teleport.getWorld() != null ? teleport.getWorld() : this;
                if (target != this) {
                    store.getComponent(ref, Player.getComponentType()).getPageManager().close();
                    players.remove(player);
                    player.enter(target, store.moveEntity(ref, target.getEntityStore()));
                    target.addPlayer(player);
                }
                HytaleServer.get().print("[world] " + player.getUsername() + " moved to " + teleport.getPosition()
                        + " in " + target.getName());
            }
        }
    }
}
