/*
 * Deletes a moderation reason by name through ModerationDataService, behind the manage permission
 * and the optional duty requirement that the other reason commands share.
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

public class ModReasonRemoveCommand extends CommandBase {

    private final OptionalArg<String> nameArg;

    public ModReasonRemoveCommand() {
        super("remove", "obvotro.minerva.modreason.remove.desc");

        nameArg = withOptionalArg("name", "obvotro.minerva.modreason.name", ArgTypes.STRING);
    }

    @Override
    protected void executeSync(@Nonnull CommandContext context) {
        // This command and the other reason commands share the manage permission, which is
        // separate from the warn permission.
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

        // Unlike enable and disable, this usage text is fixed English rather than taken from
        // Langs.
        if (name == null) {
            context.sendMessage(Message.raw(PrefixManager.minerva() + "Usage: /modreason remove <name>"));
            return;
        }

        // As in the enable command, an unknown name gets the not-found message instead of the
        // removed confirmation.
        if (!ModerationDataService.exists(name)) {
            context.sendMessage(Message.raw(PrefixManager.minerva() + String.format(Langs.minerva().moderationReasonNotFound(), name)));
            return;
        }
        // Removal is keyed by the same name that exists checked, with no type given.
        ModerationDataService.removeModerationReason(name);
        context.sendMessage(Message.raw(PrefixManager.minerva() + String.format(Langs.minerva().moderationReasonRemoved(), name)));
    }
}
