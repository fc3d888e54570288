/* Stand-in for the Hytale server API, written from the plug-in's calls; not the server. */
package com.hypixel.hytale.server.core.modules.entity.teleport;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.math.vector.Vector3f;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

/** Added to an entity to move it, into another world when one is given; applied on the next tick. */
public class Teleport {
    private static final ComponentType<EntityStore, Teleport> TYPE = new ComponentType<>("Teleport");

    private final World world;
    private final Vector3d position;

    public Teleport(World world, Vector3d position, Vector3f rotation) {
        this.world = world;
        this.position = position;
    }

    public Teleport(Vector3d position, Vector3f rotation) {
        this(null, position, rotation);
    }

    public World getWorld() {
        return world;
    }

    public static ComponentType<EntityStore, Teleport> getComponentType() {
        return TYPE;
    }

    public Vector3d getPosition() {
        return position;
    }
}
