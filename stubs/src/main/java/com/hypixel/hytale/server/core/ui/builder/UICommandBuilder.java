/* Stand-in for the Hytale server API, written from the plug-in's calls; not the server. */
package com.hypixel.hytale.server.core.ui.builder;

import java.util.ArrayList;
import java.util.List;

/** The layout changes a page sends to the client, in order. */
public class UICommandBuilder {
    /** op is append, set or clear; target is the selector (null for the page root). */
    public record Command(String op, String target, Object value) {
    }

    private final List<Command> commands = new ArrayList<>();

    public void append(String layout) {
        commands.add(new Command("append", null, layout));
    }

    public void append(String container, String layout) {
        commands.add(new Command("append", container, layout));
    }

    public void set(String property, String value) {
        commands.add(new Command("set", property, value));
    }

    public void set(String property, boolean value) {
        commands.add(new Command("set", property, value));
    }

    public void clear(String container) {
        commands.add(new Command("clear", container, null));
    }

    public List<Command> getCommands() {
        return commands;
    }
}
