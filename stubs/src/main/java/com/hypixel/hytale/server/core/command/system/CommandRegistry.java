/* Stand-in for the Hytale server API, written from the plug-in's calls; not the server. */
package com.hypixel.hytale.server.core.command.system;

import com.hypixel.hytale.server.core.Message;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandRegistry {
    private final Map<String, AbstractCommand> commands = new LinkedHashMap<>();

    public void registerCommand(AbstractCommand command) {
        commands.put(command.getName(), command);
    }

    /** Runs a typed line such as /pay Bob 10; a quoted text is one word. */
    public void dispatch(CommandSender sender, String line) {
        List<String> words = split(line.startsWith("/") ? line.substring(1) : line);
        AbstractCommand command = words.isEmpty() ? null : commands.get(words.get(0).toLowerCase());
        if (command == null) {
            sender.sendMessage(Message.raw("Unknown command: " + line));
            return;
        }
        command.dispatch(sender, words.subList(1, words.size()));
    }

    public static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = null;
        boolean quoted = false;
        for (char c : line.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                if (word == null) {
                    word = new StringBuilder();
                }
            } else if (Character.isWhitespace(c) && !quoted) {
                if (word != null) {
                    words.add(word.toString());
                    word = null;
                }
            } else {
                if (word == null) {
                    word = new StringBuilder();
                }
                word.append(c);
            }
        }
        if (word != null) {
            words.add(word.toString());
        }
        return words;
    }
}
