/*
 * Adds a moderation reason from a type, a name and a duration text, behind the same permission and
 * duty gates as the other reason commands. parseDuration turns the duration text into seconds,
 * with 0 meaning permanent. A name that ModerationDataService already knows is refused before
 * anything is stored.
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

public class ModReasonAddCommand extends CommandBase {

    private final OptionalArg<String> typeArg;
    private final OptionalArg<String> nameArg;
    private final OptionalArg<String> durationArg;

    public ModReasonAddCommand() {
        super("add", "obvotro.minerva.modreason.add.desc");

        typeArg = withOptionalArg("type", "obvotro.minerva.modreason.type", ArgTypes.STRING);
        nameArg = withOptionalArg("name", "obvotro.minerva.modreason.name", ArgTypes.STRING);
        durationArg = withOptionalArg("duration", "obvotro.minerva.modreason.duration",
                ArgTypes.STRING);
    }

    @Override
    protected void executeSync(@Nonnull CommandContext context) {
        if (!context.sender().hasPermission("obvotro.minerva.moderation.manage")) {
            context.sendMessage(Message.raw(PrefixManager.obvotro() + " " + Langs.obvotro().noPermission()));
            return;
        }

        if (Configs.minerva().playerHasToBeOnDuty() && !DutyDataService.isOnDuty(context.sender().getUuid())) {
            context.sendMessage(Message.raw(PrefixManager.minerva() + Langs.minerva().playerHasToBeOnDuty()));
            return;
        }

        if (!CommandUsage.requireArgs(context, typeArg, nameArg, durationArg)) return;

        final String type = typeArg.get(context);
        final String name = nameArg.get(context);
        final String durationStr = durationArg.get(context);

        // Parsing happens before the duplicate check, so a bad duration is reported even for a
        // name that already exists.
        final Integer durationInSeconds = parseDuration(durationStr);

        if (durationInSeconds == null) {
            context.sendMessage(Message.raw(PrefixManager.minerva() + "Ungültiges Zeitformat. Beispiel: 10m, 1d, 1w, 1mo, 1y. Nutze 0 für permanent."));
            return;
        }

        // Only the name is passed to exists, so a taken name is refused whatever type is given.
        if (ModerationDataService.exists(name)) {
            context.sendMessage(Message.raw(PrefixManager.minerva() + String.format(Langs.minerva().moderationReasonAlreadyExists(), name)));
            return;
        }

        ModerationDataService.addModerationReason(type, name, durationInSeconds);
        // The type is stored as typed; only this confirmation shows it in upper case.
        context.sendMessage(Message.raw(PrefixManager.minerva() + String.format(Langs.minerva().moderationReasonAdded(), name, type.toUpperCase())));
    }

    /**
     * Splits the text into its digits and its remaining characters. For example, 10m gives value
     * 10 and unit m, so 600 seconds, while 1mo gives 2592000 and a bare 90 has an empty unit and
     * stays 90 seconds. Input must be non-null, since equals is called before the try.
     */
    public static Integer parseDuration(String input) {
        // Checked first because permanent has no digits and would otherwise fail parseInt and
        // return null.
        if (input.equals("0") || input.equalsIgnoreCase("permanent")) return 0;

        try {
            // Digits are collected from anywhere in the text, so 1d2h becomes value 12 with unit
            // dh, which matches no case and yields null.
            int value = Integer.parseInt(input.replaceAll("[^0-9]", ""));
            String unit = input.replaceAll("[0-9]", "").toLowerCase();

            return switch (unit) {
                case "m", "min", "minutes" -> value * 60;
                case "h", "hour", "hours" -> value * 3600;
                case "d", "day", "days" -> value * 86400;
                case "w", "week", "weeks" -> value * 604800;
                case "mo", "month", "months" -> value * 2592000;
                case "y", "year", "years" -> value * 31536000;
                case "" -> value; // Sekunden ohne Einheit
                default -> null;
            };
        } catch (Exception e) {
            return null;
        }
    }
}
