/* Stand-in for the Hytale server API, written from the plug-in's calls; not the server. */
package com.hypixel.hytale.server.core.command.system.arguments.system;

import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgTypes;

/** A positional argument of a command. */
public abstract class Argument<T> {
    private final String name;
    private final ArgTypes.Type<T> type;

    protected Argument(String name, ArgTypes.Type<T> type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public ArgTypes.Type<T> getType() {
        return type;
    }

    public abstract boolean isRequired();

    /** The typed value, or null when it was not given. */
    @SuppressWarnings("unchecked")
    public T get(CommandContext context) {
        return (T) context.getValue(this);
    }
}
