/*
 * Lifts the active ban of a player named by the sender. It uses the same permission and duty rules
 * as /ban. The name is resolved through the stored player data. If ModerationDataService reports
 * an active BAN record, the ban is deactivated for that UUID and the sender gets a confirmation.
 * Otherwise the sender is told the player is not banned.
 */
package ch.obvotro.minerva.bansystem;

import ch.obvotro.command.CommandUsage;
import ch.obvotro.config.Configs;
import ch.obvotro.database.duty.DutyDataService;
import ch.obvotro.database.player.PlayerData;
import ch.obvotro.database.player.PlayerDataService;
import ch.obvotro.database.reports.ModerationDataService;
import ch.obvotro.database.reports.ModerationHistoryData;
import ch.obvotro.lang.Langs;
import ch.obvotro.messages.PrefixManager;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.CommandSender;
import com.hypixel.hytale.server.core.command.system.arguments.system.OptionalArg;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgTypes;
import com.hypixel.hytale.server.core.command.system.basecommands.CommandBase;
import com.hypixel.hytale.server.core.universe.PlayerRef;

import java.util.UUID;

import javax.annotation.Nonnull;

public class UnbanCommand extends CommandBase {

    private final OptionalArg<String> targetArg = withOptionalArg("player", "obvotro.minerva.moderation.target", ArgTypes.STRING);

    public UnbanCommand() {
        super("unban", "obvotro.minerva.unban.desc");
    }

    @Override
    protected void executeSync(@Nonnull CommandContext context) {
        // The permission is the same one /ban checks, so anyone who can ban can also unban.
        if (!context.sender().hasPermission("obvotro.minerva.ban")) {
            String prefix = PrefixManager.obvotro();
            context.sendMessage(Message.raw(prefix + " " + Langs.obvotro().noPermission()));
            return;
        }

        // Starts at the zero-argument UUID and is replaced only for player senders. Non-player
        // senders never reach the duty check.
        UUID senderUuid = new UUID(0, 0);
        // If reading the sender or checking duty throws, the command stops rather than skipping
        // the duty rule.
        try {
            CommandSender sender = context.sender();
            if (sender instanceof PlayerRef pr) {
                senderUuid = pr.getUuid();
                if (Configs.minerva().playerHasToBeOnDuty() && !DutyDataService.isOnDuty(senderUuid)) {
                    String prefix = PrefixManager.minerva();
                    context.sendMessage(Message.raw(prefix + Langs.minerva().playerHasToBeOnDuty()));
                    return;
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return;
        }

        // The target is a plain string, so a player who is not online can still be named, as long
        // as PlayerDataService.getByName finds stored data for them.
        if (CommandUsage.requireArgs(context, targetArg)) {
            String targetName = targetArg.get(context);
            PlayerData targetData = PlayerDataService.getByName(targetName);
            
            if (targetData == null) {
                String prefix = PrefixManager.minerva();
                context.sendMessage(Message.raw(prefix + Langs.minerva().playerNotFound()));
                return;
            }

            UUID targetUuid = targetData.getUuid();
            // The record is fetched only to decide between the "not banned" reply and the
            // deactivation.
            ModerationHistoryData activeBan = ModerationDataService.getActiveModeration(targetUuid, "BAN");
            
            if (activeBan == null) {
                String prefix = PrefixManager.minerva();
                context.sendMessage(Message.raw(prefix + String.format(Langs.minerva().moderationNotBanned(), targetData.getDisplayName())));
                return;
            }

            // Deactivation is requested by target UUID and type, not by the record fetched above.
            ModerationDataService.deactivateModeration(targetUuid, "BAN");

            String prefix = PrefixManager.minerva();
            context.sendMessage(Message.raw(prefix + String.format(Langs.minerva().moderationUnbanned(), targetData.getDisplayName())));
        }
    }
}
