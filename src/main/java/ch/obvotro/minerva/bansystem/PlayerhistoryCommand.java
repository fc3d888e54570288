/*
 * Shows a player's full moderation history to a player sender who holds the history permission.
 * The target is found by name in the stored player data, not as a PlayerRef. Each record is then
 * printed with its date, type, reason, staff member and a status. The staff member's UUID is
 * turned into a display name where stored data exists.
 */
package ch.obvotro.minerva.bansystem;

import ch.obvotro.command.CommandUsage;
import ch.obvotro.database.player.PlayerData;
import ch.obvotro.database.player.PlayerDataService;
import ch.obvotro.database.reports.ModerationDataService;
import ch.obvotro.database.reports.ModerationHistoryData;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public class PlayerhistoryCommand extends AbstractPlayerCommand {

    private final OptionalArg<String> targetNameArg = withOptionalArg("player", "obvotro.minerva.moderation.target", ArgTypes.STRING);
    /**
     * dd.MM.yyyy HH:mm in the JVM's default time zone. One instance is kept per command object and
     * reused for each entry.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");

    public PlayerhistoryCommand() {
        super("playerhistory", "obvotro.minerva.history.desc");
    }

    @Override
    protected void execute(@NonNullDecl CommandContext context,
                           @NonNullDecl Store<EntityStore> store,
                           @NonNullDecl Ref<EntityStore> ref,
                           @NonNullDecl PlayerRef playerRef,
                           @NonNullDecl World world) {
        if (!context.sender().hasPermission("obvotro.minerva.history")) {
            String prefix = PrefixManager.obvotro();
            context.sendMessage(Message.raw(prefix + " " + Langs.obvotro().noPermission()));
            return;
        }

        // The store, ref, playerRef and world handed in are not used. Only the context drives this
        // command.
        if (CommandUsage.requireArgs(context, targetNameArg)) {
            String targetName = targetNameArg.get(context);
            PlayerData targetData = PlayerDataService.getByName(targetName);
            
            if (targetData == null) {
                String prefix = PrefixManager.minerva();
                context.sendMessage(Message.raw(prefix + Langs.minerva().playerNotFound()));
                return;
            }

            UUID targetUuid = targetData.getUuid();
            List<ModerationHistoryData> history = ModerationDataService.getModerationHistory(targetUuid);

            if (history.isEmpty()) {
                String prefix = PrefixManager.minerva();
                context.sendMessage(Message.raw(prefix + Langs.minerva().moderationHistoryEmpty()));
                return;
            }

            String prefix = PrefixManager.minerva();
            context.sendMessage(Message.raw(prefix + String.format(Langs.minerva().moderationHistoryTitle(), targetData.getDisplayName())));
            
            for (ModerationHistoryData entry : history) {
                // Timestamps are stored in epoch seconds and Date expects milliseconds, so
                // 1700000000 becomes 1700000000000.
                String dateStr = dateFormat.format(new Date(entry.getTimestamp() * 1000L));
                String staffName = getPlayerName(entry.getStaff());
                // A revoked entry shows "[REVOKED]" even if its time has also run out. The expired
                // flag is checked only for entries that are still active.
                String status = entry.isActive() ? (entry.isExpired() ? "[EXPIRED]" : "[ACTIVE]") : "[REVOKED]";
                
                String entryMsg = String.format(Langs.minerva().moderationHistoryEntry(),
                    dateStr,
                    entry.getType(),
                    entry.getCustomReason(),
                    staffName,
                    status);
                context.sendMessage(Message.raw("  " + entryMsg));
            }
        }
    }

    /**
     * Falls back to the first 8 characters of the UUID text when no player data is found, for
     * example "123e4567" from "123e4567-e89b-...".
     */
    private String getPlayerName(UUID uuid) {
        PlayerData data = PlayerDataService.getByUUID(uuid);
        return data != null ? data.getDisplayName() : uuid.toString().substring(0, 8);
    }
}
