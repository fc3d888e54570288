/*
 * Mutes a player under a preset MUTE reason. The permission and duty checks run first. The reason
 * is then resolved by list number or by name, and the mute is recorded with an expiry taken from
 * the reason's default duration. The muted player is told the reason and the remaining time.
 * Unlike BanCommand, the target is not disconnected: the record is the only effect apart from the
 * messages.
 */
package ch.obvotro.minerva.bansystem;

import ch.obvotro.command.CommandUsage;
import ch.obvotro.config.Configs;
import ch.obvotro.database.duty.DutyDataService;
import ch.obvotro.database.reports.ModerationDataService;
import ch.obvotro.database.reports.ModerationReasonData;
import ch.obvotro.lang.Langs;
import ch.obvotro.messages.PrefixManager;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.CommandSender;
import com.hypixel.hytale.server.core.command.system.arguments.system.OptionalArg;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgTypes;
import com.hypixel.hytale.server.core.command.system.basecommands.CommandBase;
import com.hypixel.hytale.server.core.universe.PlayerRef;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nonnull;

public class MuteCommand extends CommandBase {

    /**
     * Both arguments are optional to the framework. CommandUsage.requireArgs decides whether the
     * command goes on.
     */
    private final OptionalArg<PlayerRef> targetArg = withOptionalArg("player", "obvotro.minerva.moderation.target", ArgTypes.PLAYER_REF);
    private final OptionalArg<String> reasonArg = withOptionalArg("reason", "obvotro.minerva.moderation.reason", ArgTypes.STRING);

    public MuteCommand() {
        super("mute", "obvotro.minerva.mute.desc");
    }

    @Override
    protected void executeSync(@Nonnull CommandContext context) {
        // Runs before any argument handling. The no-permission text uses the obvotro prefix
        // with a space.
        if (!context.sender().hasPermission("obvotro.minerva.mute")) {
            String prefix = PrefixManager.obvotro();
            context.sendMessage(Message.raw(prefix + " " + Langs.obvotro().noPermission()));
            return;
        }

        UUID senderUuid = null;
        CommandSender sender = context.sender();
        if (sender instanceof PlayerRef playerRefSender) {
            senderUuid = playerRefSender.getUuid();

            if (Configs.minerva().playerHasToBeOnDuty() && !DutyDataService.isOnDuty(senderUuid)) {
                String prefix = PrefixManager.minerva();
                context.sendMessage(Message.raw(prefix + Langs.minerva().playerHasToBeOnDuty()));
                return;
            }
        } else {
            senderUuid = new UUID(0, 0);
        }

        if (CommandUsage.requireArgs(context, targetArg, reasonArg)) {
            PlayerRef target = targetArg.get(context);
            String reasonInput = reasonArg.get(context);

            // numeric is set only after parseInt succeeds. For example "3" is looked up by index,
            // while "spam" or "3x" throws and is looked up by name.
            boolean numeric = false;
            ModerationReasonData reason = null;
            try {
                int index = Integer.parseInt(reasonInput);
                numeric = true;
                reason = ModerationDataService.getReasonByIndex("MUTE", index);
            } catch (NumberFormatException e) {
                reason = ModerationDataService.getReasonByName(reasonInput);
            }

            // Because the name lookup has no type argument, this rejects a BAN reason given to
            // /mute in the same way as an unknown reason.
            if (reason == null || !"MUTE".equalsIgnoreCase(reason.getType())) {
                String prefix = PrefixManager.minerva();
                context.sendMessage(Message.raw(prefix + String.format(Langs.minerva().moderationIdNotFound(), reasonInput, "MUTE")));
                
                if (numeric) {
                    sendReasonList(context, "MUTE");
                }
                return;
            }

            // A null, zero or negative default leaves expiry null, which means a permanent mute.
            // Otherwise expiry is the current epoch second plus the duration, for example
            // 1700000000 + 600 = 1700000600.
            Long expiry = null;
            if (reason.getDefaultDuration() != null && reason.getDefaultDuration() > 0) {
                expiry = (System.currentTimeMillis() / 1000) + reason.getDefaultDuration();
            }

            // Record the mute
            ModerationDataService.recordModeration(target.getUuid(), senderUuid, "MUTE", reason.getId(), null, expiry);

            // The minutes are rounded up from the seconds left. With 600 seconds left this gives
            // 10, and with 61 seconds left it gives 2, since (61 + 59) / 60 = 2.
            String expiryStr = "Permanent";
            if (expiry != null) {
                long diffSeconds = expiry - (System.currentTimeMillis() / 1000);
                long minutes = (diffSeconds + 59) / 60;
                expiryStr = minutes + " Minutes";
            }

            // The one prefix string is used both for the notice to the target and for the
            // confirmation to the sender.
            String prefix = PrefixManager.minerva();
            target.sendMessage(Message.raw(prefix + String.format(Langs.minerva().moderationPlayerMuted(), 
                    reason.getName(), expiryStr)));

            context.sendMessage(Message.raw(prefix + String.format(Langs.minerva().moderationActionSuccess(), "MUTE", target.getUsername())));
        }
    }

    /**
     * Lists MUTE reasons numbered from 1 with their durations, then the mute usage line. It sends
     * only a fixed notice when none exist.
     */
    private void sendReasonList(CommandContext context, String type) {
        List<ModerationReasonData> reasons = ModerationDataService.getReasonsByType(type);
        if (reasons.isEmpty()) {
            String prefix = PrefixManager.minerva();
            context.sendMessage(Message.raw(prefix + "Es wurden noch keine Gr\u00fcnde f\u00fcr " + type + " konfiguriert."));
            return;
        }

        String prefix = PrefixManager.minerva();
        context.sendMessage(Message.raw(prefix + "Verf\u00fcgbare Gr\u00fcnde f\u00fcr " + type + ":"));
        for (int i = 0; i < reasons.size(); i++) {
            ModerationReasonData r = reasons.get(i);
            String durationStr = "Permanent";
            if (r.getDefaultDuration() != null && r.getDefaultDuration() != 0) {
                durationStr = formatDuration(r.getDefaultDuration());
            }
            context.sendMessage(Message.raw("  " + (i + 1) + ". " + r.getName() + " [" + durationStr + "]"));
        }
        context.sendMessage(Message.raw(prefix + Langs.minerva().moderationMuteUsage()));
    }

    /**
     * The units are checked from largest to smallest, so a value that divides evenly by more than
     * one unit takes the largest. For example 210 days (18144000) gives "7 Months" rather than "30
     * Weeks". Any remainder under an hour is shown as whole minutes, rounded down.
     */
    private String formatDuration(int seconds) {
        if (seconds <= 0) return "Permanent";
        if (seconds % (86400 * 365) == 0) return (seconds / (86400 * 365)) + " Years";
        if (seconds % (86400 * 30) == 0) return (seconds / (86400 * 30)) + " Months";
        if (seconds % (86400 * 7) == 0) return (seconds / (86400 * 7)) + " Weeks";
        if (seconds % 86400 == 0) return (seconds / 86400) + " Days";
        if (seconds % 3600 == 0) return (seconds / 3600) + " Hours";
        return (seconds / 60) + " Minutes";
    }
}
