/*
 * Groups the four reason-management subcommands (add, remove, enable, disable) under the single
 * "modreason" command, so each one is reached as "modreason <sub>".
 */
package ch.obvotro.minerva.bansystem;

import ch.obvotro.minerva.bansystem.reason.ModReasonAddCommand;
import ch.obvotro.minerva.bansystem.reason.ModReasonDisableCommand;
import ch.obvotro.minerva.bansystem.reason.ModReasonEnableCommand;
import ch.obvotro.minerva.bansystem.reason.ModReasonRemoveCommand;

import com.hypixel.hytale.server.core.command.system.basecommands.AbstractCommandCollection;

public class ModReasonCommand extends AbstractCommandCollection {

    public ModReasonCommand() {
        super("modreason", "obvotro.minerva.modreason.desc");
        
        // Register sub-commands
        this.addSubCommand(new ModReasonAddCommand());
        this.addSubCommand(new ModReasonRemoveCommand());
        this.addSubCommand(new ModReasonEnableCommand());
        this.addSubCommand(new ModReasonDisableCommand());
    }
}
