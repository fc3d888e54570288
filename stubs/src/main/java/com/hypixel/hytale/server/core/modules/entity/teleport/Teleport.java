/* Stand-in for the Hytale server API, written from the plug-in's calls; not the server. */
package com.hypixel.hytale.server.core.modules.entity.teleport;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.math.vector.Vector3f;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

/** Added to an entity to move it; the world applies it on its next tick. */
public class Teleport {
    private static final ComponentType<EntityStore, Teleport> TYPE = new ComponentType<>("Teleport");

    private final Vector3d position;

    public Teleport(Vector3d position, Vector3f rotation) {
        this.position = position;
    }

    public static ComponentType<EntityStore, Teleport> getComponentType() {
        return TYPE;
    }

    public Vector3d getPosition() {
        return position;
    }
}
