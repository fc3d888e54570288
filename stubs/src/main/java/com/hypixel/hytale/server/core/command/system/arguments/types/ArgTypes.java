/* Stand-in for the Hytale server API, written from the plug-in's calls; not the server. */
package com.hypixel.hytale.server.core.command.system.arguments.types;

import com.hypixel.hytale.server.core.HytaleServer;
import com.hypixel.hytale.server.core.universe.PlayerRef;

import java.util.function.Function;

public final class ArgTypes {
    public static final Type<PlayerRef> PLAYER_REF = new Type<>("player", text -> {
        PlayerRef player = HytaleServer.get().getPlayer(text);
        if (player == null) {
            throw new IllegalArgumentException("No player named " + text + " is online.");
        }
        return player;
    });
    public static final Type<String> STRING = new Type<>("text", text -> text);
    public static final Type<Integer> INTEGER = new Type<>("whole number", Integer::parseInt);
    public static final Type<Double> DOUBLE = new Type<>("number", Double::parseDouble);

    private ArgTypes() {
    }

    /** Parses one typed word; a word it cannot read throws IllegalArgumentException. */
    public static final class Type<T> {
        private final String name;
        private final Function<String, T> parser;

        private Type(String name, Function<String, T> parser) {
            this.name = name;
            this.parser = parser;
        }

        public T parse(String text) {
            try {
                return parser.apply(text);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("'" + text + "' is not a " + name + ".");
            }
        }
    }
}
