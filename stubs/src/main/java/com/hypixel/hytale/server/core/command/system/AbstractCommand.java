/* Stand-in for the Hytale server API, written from the plug-in's calls; not the server. */
package com.hypixel.hytale.server.core.command.system;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.arguments.system.Argument;
import com.hypixel.hytale.server.core.command.system.arguments.system.OptionalArg;
import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * A command: its name, its positional arguments and its subcommands. The typed words are given to
 * the arguments in the order they were declared.
 */
public abstract class AbstractCommand {
    private final String name;
    private AbstractCommand parent;
    private final List<Argument<?>> arguments = new ArrayList<>();
    private final Map<String, AbstractCommand> subCommands = new LinkedHashMap<>();
    private Consumer<CommandContext> missingArgumentsHandler;

    /**
     * The description is dropped, as are the descriptions given to the arguments below, while the
     * server keeps a command's description for its command help.
     */
    protected AbstractCommand(String name, String description) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    protected <T> RequiredArg<T> withRequiredArg(String name, String description, ArgTypes.Type<T> type) {
        RequiredArg<T> argument = new RequiredArg<>(name, type);
        arguments.add(argument);
        return argument;
    }

    protected <T> OptionalArg<T> withOptionalArg(String name, String description, ArgTypes.Type<T> type) {
        OptionalArg<T> argument = new OptionalArg<>(name, type);
        arguments.add(argument);
        return argument;
    }

    protected void addSubCommand(AbstractCommand command) {
        command.parent = this;
        subCommands.put(command.name, command);
    }

    /** "/eco add <player> <amount>", or the subcommands of a collection. */
    public String getUsage() {
        StringBuilder usage = new StringBuilder(getPath());
        if (!subCommands.isEmpty()) {
            usage.append(" <").append(String.join("|", subCommands.keySet())).append(">");
        }
        for (Argument<?> argument : arguments) {
            usage.append(argument.isRequired() ? " <" + argument.getName() + ">" : " [" + argument.getName() + "]");
        }
        return usage.toString();
    }

    private String getPath() {
        return parent == null ? "/" + name : parent.getPath() + " " + name;
    }

    /**
     * Runs in place of the host's own answer when required arguments are missing, with a context
     * that holds the arguments that were given.
     */
    public void setMissingArgumentsHandler(Consumer<CommandContext> handler) {
        this.missingArgumentsHandler = handler;
    }

    protected abstract void run(CommandContext context);

    void dispatch(CommandSender sender, List<String> words) {
        if (!subCommands.isEmpty()) {
            AbstractCommand sub = words.isEmpty() ? null : subCommands.get(words.get(0).toLowerCase());
            if (sub == null) {
                run(new CommandContext(this, sender, Map.of()));
            } else {
                sub.dispatch(sender, words.subList(1, words.size()));
            }
            return;
        }
        if (words.size() > arguments.size()) {
            sender.sendMessage(Message.raw("Too many arguments. Usage: " + getUsage()));
            return;
        }
        Map<Argument<?>, Object> values = new HashMap<>();
        boolean missing = false;
        for (int i = 0; i < arguments.size(); i++) {
            Argument<?> argument = arguments.get(i);
            if (i < words.size()) {
                try {
                    values.put(argument, argument.getType().parse(words.get(i)));
                } catch (IllegalArgumentException e) {
                    sender.sendMessage(Message.raw(e.getMessage()));
                    return;
                }
            } else if (argument.isRequired()) {
                missing = true;
            }
        }
        CommandContext context = new CommandContext(this, sender, values);
        if (!missing) {
            run(context);
        } else if (missingArgumentsHandler != null) {
            missingArgumentsHandler.accept(context);
        } else {
            sender.sendMessage(Message.raw("Missing arguments. Usage: " + getUsage()));
        }
    }
}
