/* Stand-in for the Hytale server API, written from the plug-in's calls; not the server. */
package com.hypixel.hytale.server.core.universe;

import com.hypixel.hytale.server.core.universe.world.World;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Universe {
    private final Map<String, World> worlds = new LinkedHashMap<>();

    public Universe() {
        worlds.put("default", new World("default"));
    }

    public Map<String, World> getWorlds() {
        return Collections.unmodifiableMap(worlds);
    }

    /** The world of that name, made when there is none. */
    public World world(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    public World getDefaultWorld() {
        return worlds.get("default");
    }
}
