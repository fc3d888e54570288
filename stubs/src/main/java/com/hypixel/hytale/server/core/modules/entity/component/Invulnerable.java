/* Stand-in for the Hytale server API, written from the plug-in's calls; not the server. */
package com.hypixel.hytale.server.core.modules.entity.component;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

/** An entity that has this component takes no damage. */
public final class Invulnerable {
    public static final Invulnerable INSTANCE = new Invulnerable();
    private static final ComponentType<EntityStore, Invulnerable> TYPE = new ComponentType<>("Invulnerable");

    private Invulnerable() {
    }

    public static ComponentType<EntityStore, Invulnerable> getComponentType() {
        return TYPE;
    }
}
