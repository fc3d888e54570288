/* Stand-in for the Hytale server API, written from the plug-in's calls; not the server. */
package com.hypixel.hytale.server.core.universe.world.storage;

/** Marks the store that holds a world's entities. */
public final class EntityStore {
    private EntityStore() {
    }
}
