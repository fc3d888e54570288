/* Stand-in for the Hytale server API, written from the plug-in's calls; not the server. */
package com.hypixel.hytale.server.core.command.system.basecommands;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.AbstractCommand;
import com.hypixel.hytale.server.core.command.system.CommandContext;

/** A command that only groups subcommands. */
public abstract class AbstractCommandCollection extends AbstractCommand {
    protected AbstractCommandCollection(String name, String description) {
        super(name, description);
    }

    /** Typed without a known subcommand: answers with the subcommands. */
    @Override
    protected void run(CommandContext context) {
        context.sendMessage(Message.raw("Usage: " + getUsage()));
    }
}
