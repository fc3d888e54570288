/* Stand-in for the Hytale server API, written from the plug-in's calls; not the server. */
package com.hypixel.hytale.server.core.command.system;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.arguments.system.Argument;

import java.util.Map;

public class CommandContext {
    private final AbstractCommand command;
    private final CommandSender sender;
    private final Map<Argument<?>, Object> values;

    CommandContext(AbstractCommand command, CommandSender sender, Map<Argument<?>, Object> values) {
        this.command = command;
        this.sender = sender;
        this.values = values;
    }

    public CommandSender sender() {
        return sender;
    }

    public void sendMessage(Message message) {
        sender.sendMessage(message);
    }

    public AbstractCommand getCalledCommand() {
        return command;
    }

    public Object getValue(Argument<?> argument) {
        return values.get(argument);
    }
}
