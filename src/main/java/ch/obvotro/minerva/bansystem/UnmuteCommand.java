/*
 * Lifts a player's active mute, mirroring UnbanCommand with the MUTE type and the mute permission.
 * The permission and duty checks run first, and a failure inside the duty check ends the command.
 * The name is then resolved through stored player data. A mute is deactivated only when
 * ModerationDataService reports an active MUTE record for that UUID. Otherwise the sender is told
 * the player is not muted.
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

public class UnmuteCommand extends CommandBase {

    private final OptionalArg<String> targetArg = withOptionalArg("player", "obvotro.minerva.moderation.target", ArgTypes.STRING);

    public UnmuteCommand() {
        super("unmute", "obvotro.minerva.unmute.desc");
    }

    @Override
    protected void executeSync(@Nonnull CommandContext context) {
        // This checks the same permission as /mute, so the right to mute also covers unmute.
        if (!context.sender().hasPermission("obvotro.minerva.mute")) {
            String prefix = PrefixManager.obvotro();
            context.sendMessage(Message.raw(prefix + " " + Langs.obvotro().noPermission()));
            return;
        }

        UUID senderUuid = new UUID(0, 0); // Default for non-player senders
        // If reading the sender or checking duty throws, the command stops rather than skipping
        // the duty rule.
        try {
            CommandSender sender = context.sender();
            if (sender instanceof PlayerRef pr) {
                senderUuid = pr.getUuid();
                // The duty rule applies only to player senders, and only when the minerva config
                // turns it on.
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

        // Only the player name is required. Unlike /mute, no reason is asked for.
        if (CommandUsage.requireArgs(context, targetArg)) {
            String targetName = targetArg.get(context);
            // A null result, meaning no stored player for that name, ends the command with the
            // player-not-found message.
            PlayerData targetData = PlayerDataService.getByName(targetName);
            
            if (targetData == null) {
                String prefix = PrefixManager.minerva();
                context.sendMessage(Message.raw(prefix + Langs.minerva().playerNotFound()));
                return;
            }

            UUID targetUuid = targetData.getUuid();
            // The active record only decides between the "not muted" reply and the deactivation
            // below.
            ModerationHistoryData activeMute = ModerationDataService.getActiveModeration(targetUuid, "MUTE");
            
            if (activeMute == null) {
                String prefix = PrefixManager.minerva();
                context.sendMessage(Message.raw(prefix + String.format(Langs.minerva().moderationNotMuted(), targetData.getDisplayName())));
                return;
            }

            // The target UUID and the MUTE type together select what gets deactivated.
            ModerationDataService.deactivateModeration(targetUuid, "MUTE");

            String prefix = PrefixManager.minerva();
            context.sendMessage(Message.raw(prefix + String.format(Langs.minerva().moderationUnmuted(), targetData.getDisplayName())));
        }
    }
}
