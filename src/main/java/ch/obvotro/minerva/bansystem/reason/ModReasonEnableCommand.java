/*
 * Re-enables an existing moderation reason by name, setting its status to 1 through
 * ModerationDataService. The sender needs the manage permission and, when the config requires it,
 * must be on duty.
 */
package ch.obvotro.minerva.bansystem.reason;

import ch.obvotro.command.CommandUsage;
import ch.obvotro.config.Configs;
import ch.obvotro.database.duty.DutyDataService;
import ch.obvotro.database.reports.ModerationDataService;
import ch.obvotro.lang.Langs;
import ch.obvotro.messages.PrefixManager;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.system.OptionalArg;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgTypes;
import com.hypixel.hytale.server.core.command.system.basecommands.CommandBase;

import javax.annotation.Nonnull;

public class ModReasonEnableCommand extends CommandBase {

    private final OptionalArg<String> nameArg;

    public ModReasonEnableCommand() {
        super("enable", "obvotro.minerva.modreason.enable.desc");
        nameArg = withOptionalArg("name", "obvotro.minerva.modreason.name", ArgTypes.STRING);
    }

    @Override
    protected void executeSync(@Nonnull CommandContext context) {
        if (!context.sender().hasPermission("obvotro.minerva.moderation.manage")) {
            context.sendMessage(Message.raw(PrefixManager.obvotro() + " " + Langs.obvotro().noPermission()));
            return;
        }

        // The duty check is skipped entirely when the config flag is off.
        if (Configs.minerva().playerHasToBeOnDuty() && !DutyDataService.isOnDuty(context.sender().getUuid())) {
            context.sendMessage(Message.raw(PrefixManager.minerva() + Langs.minerva().playerHasToBeOnDuty()));
            return;
        }

        // requireArgs stops with its own usage message when no name was given.
        if (!CommandUsage.requireArgs(context, nameArg)) return;

        String name = nameArg.get(context);

        // A null name gets the enable/disable usage text that is shared with the disable command.
        if (name == null) {
            context.sendMessage(Message.raw(PrefixManager.minerva() + Langs.minerva().moderationReasonEnableDisableUsage()));
            return;
        }

        // Unknown names get the not-found message instead of reaching setStatus, so the enabled
        // confirmation follows only for a reason that exists.
        if (!ModerationDataService.exists(name)) {
            context.sendMessage(Message.raw(PrefixManager.minerva() + String.format(Langs.minerva().moderationReasonNotFound(), name)));
            return;
        }

        // 1 is the enabled status; the disable command writes 0 for the same name.
        ModerationDataService.setStatus(name, 1);
        context.sendMessage(Message.raw(PrefixManager.minerva() + String.format(Langs.minerva().moderationReasonEnabled(), name)));
    }
}
