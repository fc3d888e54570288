/*
 * Groups four economy subcommands (add, remove, set and reset) under the single /eco command,
 * which has no execute logic of its own and only dispatches to them.
 */
package ch.obvotro.economy;

import ch.obvotro.economy.subcommands.EcoAddCommand;
import ch.obvotro.economy.subcommands.EcoRemoveCommand;
import ch.obvotro.economy.subcommands.EcoResetCommand;
import ch.obvotro.economy.subcommands.EcoSetCommand;

import com.hypixel.hytale.server.core.command.system.basecommands.AbstractCommandCollection;

public class EcoCommand extends AbstractCommandCollection {

    public EcoCommand() {
        super("eco", "economy.commands.eco.desc");

        // Subcommands
        addSubCommand(new EcoAddCommand());
        addSubCommand(new EcoRemoveCommand());
        addSubCommand(new EcoSetCommand());
        addSubCommand(new EcoResetCommand());
    }
}
