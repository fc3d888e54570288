package ch.obvotro.command;

import ch.obvotro.messages.PrefixManager;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.AbstractCommand;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.system.Argument;
import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;

/**
 * Answers a command typed without the arguments it needs with the command's usage line, e.g.
 * "Usage: /pay <player> <amount>".
 */
public final class CommandUsage {

    private CommandUsage() {}

    /** A command typed with required arguments missing answers with its usage instead of running. */
    public static void addUsageVariant(AbstractCommand command) {
        command.setMissingArgumentsHandler(CommandUsage::sendUsage);
    }

    /** False, after sending the usage, when any of the arguments was not given. */
    public static boolean requireArgs(CommandContext context, Argument<?>... args) {
        for (Argument<?> arg : args) {
            if (arg.get(context) == null) {
                sendUsage(context);
                return false;
            }
        }
        return true;
    }

    /**
     * True, after sending the usage, when a required argument was not given. An optional one may
     * be left out.
     */
    public static boolean showUsageIfNoArgs(CommandContext context, Argument<?> arg) {
        return arg instanceof RequiredArg && !requireArgs(context, arg);
    }

    private static void sendUsage(CommandContext context) {
        context.sendMessage(Message.raw(PrefixManager.obvotro() + " Usage: " + context.getCalledCommand().getUsage()));
    }
}
