/*
 * Drives the moderation commands (reason management, ban, mute, warn, player history and duty) and
 * checks the messages, the database rows and the player state. The setup joins three players,
 * gives Alice every node and adds one reason each for BAN, MUTE and WARN through commands written
 * without an "as <player>" prefix. A reason can be given by name or by its number, and the numbers
 * count within one type. This is why "1" picks hacking for a ban and spam for a mute.
 */
package ch.obvotro.minerva;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.obvotro.PluginTest;
import ch.obvotro.database.DatabaseManager;
import ch.obvotro.database.duty.DutyDataService;

import com.hypixel.hytale.server.core.HytaleServer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ModerationCommandsTest extends PluginTest {

    @BeforeEach
    void players() throws Exception {
        run("join Alice", "join Bob", "join Carl", "perm Alice *",
                "/modreason add BAN hacking 1d", "/modreason add MUTE spam 10m", "/modreason add WARN rude 0");
    }

    @Test
    void modreasonAddsTogglesAndRemovesWithParsedDurations() throws Exception {
        // Durations are stored in seconds: 1d is 86400 and 10m is 600, while 0 stays 0.
        assertEquals(86400, ((Number) query("SELECT modreason_default_duration FROM ModerationReasons WHERE modreason_name = 'hacking'")).intValue());
        assertEquals(600, ((Number) query("SELECT modreason_default_duration FROM ModerationReasons WHERE modreason_name = 'spam'")).intValue());
        assertEquals(0, ((Number) query("SELECT modreason_default_duration FROM ModerationReasons WHERE modreason_name = 'rude'")).intValue());
        // An unknown unit suffix such as "x" is refused.
        assertTrue(run("/modreason add BAN bad 1x").contains("Ungültiges Zeitformat"));
        // A reason name already used by one type cannot be added again under another type.
        assertTrue(run("/modreason add MUTE hacking 1h").contains("already exists"));
        // Once spam is disabled it is no longer counted, so the MUTE type has no reason 1.
        assertTrue(run("/modreason disable spam", "as Alice /mute Bob 1").contains("No moderation reason with ID or name '1'"));
        assertTrue(run("/modreason enable spam", "as Alice /mute Bob 1").contains("MUTE against Bob successful"));
        run("/modreason remove rude");
        assertEquals(0, ((Number) query("SELECT COUNT(*) FROM ModerationReasons WHERE modreason_name = 'rude'")).intValue());
        assertTrue(run("/modreason add").contains("Usage: /modreason add"));
    }

    @Test
    void banDisconnectsAndRefusesJoinUntilUnbannedOrExpired() throws Exception {
        // No BAN reason has number 2, so the reply lists the available BAN reasons, with hacking
        // as number 1 and 86400 seconds shown as 1 Days.
        String out = run("as Alice /ban Bob 2");
        assertTrue(out.contains("Verfügbare Gründe für BAN:") && out.contains("1. hacking [1 Days]"), out);
        out = run("as Alice /ban Bob hacking", "join Bob");
        assertTrue(out.contains("[disconnected Bob] You have been banned"), out);
        // Bob is disconnected at once. His next join is refused with the time left in minutes,
        // 86400 s / 60 = 1440.
        assertTrue(out.contains("[join refused Bob]") && out.contains("Expires: 1440 Minutes"), out);
        // spam is a MUTE reason and is not found when looked up under BAN.
        assertTrue(run("as Alice /ban Carl spam").contains("No moderation reason with ID or name 'spam' found for type BAN"));
        out = run("/unban Bob", "join Bob");
        assertTrue(out.contains("Player 'Bob' has been unbanned.") && out.contains("Bob joined"), out);
        run("as Alice /ban Bob 1");
        // A mod_expiry of 1 lies long in the past, so the ban counts as expired and the next join
        // passes.
        DatabaseManager.getConnection().createStatement().executeUpdate("UPDATE ModerationHistory SET mod_expiry = 1");
        assertTrue(run("join Bob").contains("Bob joined"));
    }

    @Test
    void aMutedPlayersChatReachesNobody() throws Exception {
        String out = run("as Alice /mute Bob spam", "say Bob hello");
        // The muted player is told the reason and the time left, with 600 s shown as 10 Minutes.
        assertTrue(out.contains("[Bob] [Minerva] You have been muted!\nReason: spam\nExpires: 10 Minutes"), out);
        // The muted message reaches no player. After the unmute, Carl receives it.
        assertFalse(out.contains("<Bob> hello"), out);
        assertTrue(run("/unmute Bob", "say Bob hello").contains("[Carl] <Bob> hello"));
        // A second unmute reports that Bob is not muted.
        assertTrue(run("/unmute Bob").contains("not muted"));
    }

    @Test
    void historyListsBanMuteAndWarn() throws Exception {
        run("as Alice /ban Bob hacking", "join Bob", "/unban Bob", "join Bob", "as Alice /mute Bob spam");
        assertTrue(run("as Alice /warn Bob rude").contains("[Bob] [Minerva]  You have received a warning: rude"));
        String out = run("as Alice /playerhistory Bob");
        // The unban marks the ban as REVOKED in the history rather than removing it, and the mute
        // still shows as ACTIVE.
        assertTrue(out.contains("BAN - hacking (by Alice) [REVOKED]") && out.contains("MUTE - spam (by Alice) [ACTIVE]")
                && out.contains("WARN - rude (by Alice)"), out);
        assertTrue(run("as Alice /playerhistory").contains("Usage"));
    }

    @Test
    void dutyGivesGodAndFlightAndIsRequiredWhenSet() throws Exception {
        // /duty turns flight and god mode on together, and a second /duty turns both off.
        assertTrue(run("as Alice /duty", "show Alice").contains("canFly true, god true"));
        assertTrue(run("as Alice /duty", "show Alice").contains("canFly false, god false"));
        // With playerHasToBeOnDuty set, moderation commands are refused until the staff member
        // goes on duty.
        setting("minerva.json", "{\"playerHasToBeOnDuty\": true}");
        restart();
        run("join Alice", "join Bob", "perm Alice *");
        assertTrue(run("as Alice /warn Bob rude").contains("You have to be on duty to use this command."));
        assertTrue(run("as Alice /duty", "as Alice /warn Bob rude").contains("WARN against Bob successful"));
        // Duty does not carry over a leave and rejoin unless auto-duty is stored for the player.
        assertTrue(run("leave Alice", "join Alice", "show Alice").contains("canFly false, god false"));
        // Auto-duty is written straight to the data service, and the next join puts Alice on duty
        // with flight and god mode.
        DutyDataService.setAutoDuty(HytaleServer.uuidOf("Alice"), true);
        String out = run("leave Alice", "join Alice", "show Alice");
        assertTrue(out.contains("You are now on duty.") && out.contains("canFly true, god true"), out);
    }
}
