/*
 * Bans a player under a preset reason from the moderation store. The sender needs the ban
 * permission and, if the config asks for it, must be on duty. The reason argument is read as a
 * list number or a name. The ban is then written through ModerationDataService, with an expiry
 * taken from the reason's default duration. After that the target is disconnected through one of
 * two methods, if the target offers either, and the sender gets a confirmation.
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

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nonnull;

public class BanCommand extends CommandBase {

    /**
     * Both arguments are declared optional, so the framework accepts a bare /ban. Whether both
     * were given is checked later by CommandUsage.requireArgs, and the rest of executeSync runs
     * only when that returns true.
     */
    private final OptionalArg<PlayerRef> targetArg = withOptionalArg("player", "obvotro.minerva.moderation.target", ArgTypes.PLAYER_REF);
    private final OptionalArg<String> reasonArg = withOptionalArg("reason", "obvotro.minerva.moderation.reason", ArgTypes.STRING);

    public BanCommand() {
        super("ban", "obvotro.minerva.ban.desc");
    }

    @Override
    protected void executeSync(@Nonnull CommandContext context) {
        // The permission check runs before the sender or any argument is looked at. The
        // no-permission text uses the obvotro prefix plus a space, unlike the minerva
        // messages below.
        if (!context.sender().hasPermission("obvotro.minerva.ban")) {
            String prefix = PrefixManager.obvotro();
            context.sendMessage(Message.raw(prefix + " " + Langs.obvotro().noPermission()));
            return;
        }

        UUID senderUuid = null;
        CommandSender sender = context.sender();
        if (sender instanceof PlayerRef playerRefSender) {
            senderUuid = playerRefSender.getUuid();
            // Only player senders face the duty rule. The console and other non-player senders
            // skip it.
            if (Configs.minerva().playerHasToBeOnDuty() && !DutyDataService.isOnDuty(senderUuid)) {
                String prefix = PrefixManager.minerva();
                context.sendMessage(Message.raw(prefix + Langs.minerva().playerHasToBeOnDuty()));
                return;
            }
        } else {
            // Non-player senders are recorded with a zero UUID
            senderUuid = new UUID(0, 0);
        }

        if (CommandUsage.requireArgs(context, targetArg, reasonArg)) {
            PlayerRef targetRef = targetArg.get(context);
            String reasonInput = reasonArg.get(context);

            boolean numeric = false;
            ModerationReasonData reason = null;
            // Input that Integer.parseInt accepts, such as "2", "-1" or "+3", is looked up as an
            // index among the BAN reasons. Anything else, including "2a" or "9999999999" (too
            // large for an int), throws and falls through to a lookup by name.
            try {
                int index = Integer.parseInt(reasonInput);
                numeric = true;
                reason = ModerationDataService.getReasonByIndex("BAN", index);
            } catch (NumberFormatException e) {
                reason = ModerationDataService.getReasonByName(reasonInput);
            }

            // The name lookup is given no type, so this check also rejects a reason of another
            // kind, such as a MUTE reason named in /ban, with the same not-found message.
            if (reason == null || !"BAN".equalsIgnoreCase(reason.getType())) {
                String prefix = PrefixManager.minerva();
                context.sendMessage(Message.raw(prefix + String.format(Langs.minerva().moderationIdNotFound(), reasonInput, "BAN")));
                
                // The reason list appears only after a failed number, not after a failed name.
                if (numeric) {
                    sendReasonList(context, "BAN");
                }
                return;
            }

            // The expiry is in epoch seconds. It stays null for a null, zero or negative default
            // duration, and a null expiry is recorded as permanent. A default of 3600 at
            // 1700000000 gives 1700003600.
            Long expiry = null;
            if (reason.getDefaultDuration() != null && reason.getDefaultDuration() > 0) {
                expiry = (System.currentTimeMillis() / 1000L) + reason.getDefaultDuration();
            }

            ModerationDataService.recordModeration(targetRef.getUuid(), senderUuid, "BAN", reason.getId(), null, expiry);

            String expiryStr = "Permanent";
            if (expiry != null) {
                // The time left is read again after the write and rounded up to whole minutes. A
                // value of 3600 gives 60, and 3599 also gives 60, since (3599 + 59) / 60 = 60.
                long diffSeconds = expiry - (System.currentTimeMillis() / 1000L);
                long minutes = (diffSeconds + 59) / 60;
                expiryStr = minutes + " Minutes";
            }

            String kickMessage = String.format(Langs.minerva().moderationPlayerBanned(), 
                reason.getName(), expiryStr);

            // Try to disconnect the target via reflection, falling back to "kick"
            try {
                // getMethod finds only public methods taking one Message on the target's runtime
                // class. If "disconnect" is missing or its call throws, "kick" is tried, and a
                // failure there is silently dropped. The ban is already recorded either way.
                try {
                    Method m = targetRef.getClass().getMethod("disconnect", Message.class);
                    m.invoke(targetRef, Message.raw(kickMessage));
                } catch (Exception e) {
                    try {
                        Method m = targetRef.getClass().getMethod("kick", Message.class);
                        m.invoke(targetRef, Message.raw(kickMessage));
                    } catch (Exception ignored) {
                    }
                }
            } catch (Throwable ignored) {}

            // This confirmation is sent whether or not either disconnect call worked.
            String prefix = PrefixManager.minerva();
            context.sendMessage(Message.raw(prefix + String.format(Langs.minerva().moderationActionSuccess(), "BAN", targetRef.getUsername())));
        }
    }

    /**
     * Sends each BAN-type reason as "  n. name [duration]", numbered from 1, then the ban usage
     * line. If no reason is configured, it sends a fixed notice that is not taken from Langs and
     * stops.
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
            // A negative default passes this test, but formatDuration returns "Permanent" for it,
            // which matches how executeSync treats durations at or below zero.
            if (r.getDefaultDuration() != null && r.getDefaultDuration() != 0) {
                durationStr = formatDuration(r.getDefaultDuration());
            }
            context.sendMessage(Message.raw("  " + (i + 1) + ". " + r.getName() + " [" + durationStr + "]"));
        }
        context.sendMessage(Message.raw(prefix + Langs.minerva().moderationBanUsage()));
    }

    /**
     * Uses the largest unit that divides the value exactly, with a year of 365 days and a month of
     * 30 days. 1209600 gives "2 Weeks" and 90000 gives "25 Hours". Seconds below a minute are
     * cut off, so 90 gives "1 Minutes" and 30 gives "0 Minutes".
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
