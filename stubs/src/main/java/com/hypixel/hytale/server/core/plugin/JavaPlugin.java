/* Stand-in for the Hytale server API, written from the plug-in's calls; not the server. */
package com.hypixel.hytale.server.core.plugin;

import com.hypixel.hytale.server.core.HytaleServer;
import com.hypixel.hytale.server.core.command.system.CommandRegistry;
import com.hypixel.hytale.server.core.event.EventRegistry;

import java.nio.file.Path;

/** A plug-in's main class; the host creates it, runs setup, and shutdown on exit. */
public abstract class JavaPlugin {
    private final Path dataDirectory;

    protected JavaPlugin(JavaPluginInit init) {
        this.dataDirectory = init.dataDirectory();
    }

    public Path getDataDirectory() {
        return dataDirectory;
    }

    public CommandRegistry getCommandRegistry() {
        return HytaleServer.get().getCommands();
    }

    public EventRegistry getEventRegistry() {
        return HytaleServer.get().getEvents();
    }

    protected void setup() {
    }

    protected void shutdown() {
    }

    /** Called by the host when it loads the plug-in. */
    public final void enable() {
        setup();
    }

    /** Called by the host when it stops. */
    public final void disable() {
        shutdown();
    }
}
