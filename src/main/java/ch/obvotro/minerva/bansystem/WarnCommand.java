/*
 * Handles the warn command that one player runs against another. After permission and duty checks,
 * it resolves a warning reason from either a list number or a reason name, records the warning
 * through ModerationDataService, and notifies both the target and the sender. When a numeric
 * reason cannot be resolved, sendReasonList prints the configured WARN reasons numbered from 1,
 * with each default duration rendered by formatDuration.
 */
package ch.obvotro.minerva.bansystem;

import ch.obvotro.command.CommandUsage;
import ch.obvotro.config.Configs;
import ch.obvotro.database.duty.DutyDataService;
import ch.obvotro.database.reports.ModerationDataService;
import ch.obvotro.database.reports.ModerationReasonData;
import ch.obvotro.lang.Langs;
import ch.obvotro.messages.PrefixManager;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.system.OptionalArg;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgTypes;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.List;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public class WarnCommand extends AbstractPlayerCommand {

    /**
     * Both arguments are optional to the parser; the requireArgs check in execute stops with the
     * usage message when either is missing.
     */
    private final OptionalArg<PlayerRef> targetArg = withOptionalArg("player", "obvotro.minerva.moderation.target", ArgTypes.PLAYER_REF);
    /**
     * Holds free text that execute first reads as an integer list number and, failing that, as a
     * reason name.
     */
    private final OptionalArg<String> reasonArg = withOptionalArg("reason", "obvotro.minerva.moderation.reason", ArgTypes.STRING);

    public WarnCommand() {
        super("warn", "obvotro.minerva.warn.desc");
    }

    @Override
    protected void execute(@NonNullDecl CommandContext context, @NonNullDecl Store<EntityStore> store, @NonNullDecl Ref<EntityStore> ref, @NonNullDecl PlayerRef playerRef, @NonNullDecl World world) {
        if (!context.sender().hasPermission("obvotro.minerva.warn")) {
            context.sendMessage(Message.raw(PrefixManager.obvotro() + " " + Langs.obvotro().noPermission()));
            return;
        }

        // The duty gate applies only when the config flag is on; otherwise any sender with the
        // permission may warn.
        if (Configs.minerva().playerHasToBeOnDuty() && !DutyDataService.isOnDuty(context.sender().getUuid())) {
            context.sendMessage(Message.raw(PrefixManager.minerva() + Langs.minerva().playerHasToBeOnDuty()));
            return;
        }

        if (!CommandUsage.requireArgs(context, targetArg, reasonArg)) return;

        final PlayerRef target = targetArg.get(context);
        final String reasonInput = reasonArg.get(context);

        boolean numeric = false;

        ModerationReasonData reason;

        // Any text Integer.parseInt accepts, such as 2 or -1, takes the index path. Anything else
        // throws and falls back to a lookup by name, including a number too large for an int such
        // as 99999999999.
        try {
            final int index = Integer.parseInt(reasonInput);
            numeric = true;
            reason = ModerationDataService.getReasonByIndex("WARN", index);
        } catch (NumberFormatException e) {
            reason = ModerationDataService.getReasonByName(reasonInput);
        }

        // A name lookup is not limited to warnings, so a reason found by name with another type is
        // rejected here just like a missing one; the type comparison ignores case.
        if (reason == null || !"WARN".equalsIgnoreCase(reason.getType())) {
            context.sendMessage(Message.raw(PrefixManager.minerva() + String.format(Langs.minerva().moderationIdNotFound(), reasonInput, "WARN")));

            // The list is offered only for numeric input, where the sender may be guessing list
            // positions; an unknown name gets only the not-found message.
            if (numeric) {
                sendReasonList(context, "WARN");
            }

            return;
        }

        // If recording throws, neither message below is sent.
        ModerationDataService.recordModeration(target.getUuid(), context.sender().getUuid(), "WARN", reason.getId(), null, null);

        target.sendMessage(Message.raw(PrefixManager.minerva() + " You have received a warning: " + reason.getName()));

        context.sendMessage(Message.raw(PrefixManager.minerva() + String.format(Langs.minerva().moderationActionSuccess(), "WARN", target.getUsername())));
    }

    private void sendReasonList(CommandContext context, String type) {
        List<ModerationReasonData> reasons = ModerationDataService.getReasonsByType(type);
        if (reasons.isEmpty()) {
            context.sendMessage(Message.raw(PrefixManager.minerva() + "Es wurden noch keine Gründe für " + type + " konfiguriert."));
        } else {
            context.sendMessage(Message.raw(PrefixManager.minerva() + "Verfügbare Gründe für " + type + ":"));
            for (int i = 0; i < reasons.size(); i++) {
                final ModerationReasonData r = reasons.get(i);
                // A null or zero default duration is shown as Permanent without calling
                // formatDuration.
                final String durationStr = (r.getDefaultDuration() == null || r.getDefaultDuration() == 0) ? "Permanent" : formatDuration(r.getDefaultDuration());
                context.sendMessage(Message.raw("  " + (i + 1) + ". " + r.getName() + " [" + durationStr + "]"));
            }
            context.sendMessage(Message.raw(PrefixManager.minerva() + Langs.minerva().moderationWarnUsage()));
        }
    }

    /**
     * Picks the largest unit that divides the seconds evenly, using 365-day years and 30-day
     * months. For example, 1209600 is no whole number of years or months but gives 2 Weeks, and
     * 86400 gives 1 Days. Anything that is not a whole number of hours falls to minutes by integer
     * division, so 90 gives 1 Minutes.
     */
    private String formatDuration(int seconds) {
        if (seconds <= 0) return "Permanent";
        if (seconds % 31536000 == 0) return (seconds / 31536000) + " Years";
        if (seconds % 2592000 == 0) return (seconds / 2592000) + " Months";
        if (seconds % 604800 == 0) return (seconds / 604800) + " Weeks";
        if (seconds % 86400 == 0) return (seconds / 86400) + " Days";
        if (seconds % 3600 == 0) return (seconds / 3600) + " Hours";
        return (seconds / 60) + " Minutes";
    }
}
