/*
 * Checks the plugin's start and stop as a whole, and the player record kept across joins and
 * leaves. Starting writes default settings and English language files into the data directory,
 * creates the SQLite tables and registers every listed command. Once restart has stopped the
 * server, DatabaseManager.getConnection throws IllegalStateException. The other tests check four
 * things. First join time, balance and playtime survive a leave and rejoin. A record that cannot
 * be read at join is left as stored. Settings and language texts are read from the data directory.
 */
package ch.obvotro.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.obvotro.PluginTest;
import ch.obvotro.database.DatabaseManager;
import ch.obvotro.database.player.PlayerDataService;

import com.hypixel.hytale.server.core.HytaleServer;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class StartTest extends PluginTest {

    @Test
    void startWritesSettingsAndLanguagesCreatesTablesRegistersAllAndStopCloses() throws Exception {
        String out = run("join Alice", "perm Alice *");
        // Six settings files are expected but only five English language files: friendsystem and
        // modules have no language file in this list, and utility has a language file but no
        // settings file.
        for (String file : new String[] {"obvotro", "economy", "friendsystem", "minerva", "modules", "stockmarket"}) {
            assertTrue(Files.exists(dir().resolve(file + ".json")), file);
        }
        for (String file : new String[] {"obvotro", "economy", "stockmarket", "utility", "minerva"}) {
            assertTrue(Files.exists(dir().resolve("lang/en/" + file + ".json")), file);
        }
        assertTrue(Files.readString(dir().resolve("obvotro.json")).contains("\"type\": \"sqlite\""));
        // sqlite_sequence is the table SQLite keeps for AUTOINCREMENT counters, so it is left out
        // of the count of 17 tables.
        assertEquals(17, ((Number) query("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name <> 'sqlite_sequence'")).intValue());
        for (String command : new String[] {"money", "pay", "eco", "dashboard", "stockmarket", "friend", "ban", "unban",
                "mute", "unmute", "warn", "playerhistory", "modreason", "staffdashboard", "duty", "fly", "god", "heal",
                "kill", "clear", "repair", "msg", "socialspy", "broadcast", "afk", "list", "near", "top", "tpa",
                "tpahere", "tpaccept", "tpdeny", "teleport"}) {
            // Alice holds every node and the commands run without arguments. Any reply other than
            // "Unknown command" therefore shows the command is registered.
            assertFalse(run("as Alice /" + command).contains("Unknown command"), command);
        }
        assertTrue(out.contains("Alice joined"));
        restart();
        assertThrows(IllegalStateException.class, DatabaseManager::getConnection);
    }

    @Test
    void joinCreatesThePlayerRowAndLeaveSavesItKeepingBalance() throws Exception {
        run("join Alice", "perm Alice *", "as Alice /eco set Alice 42");
        long firstJoin = ((Number) query("SELECT players_firstjoin FROM Players WHERE players_displayname = 'Alice'")).longValue();
        run("leave Alice");
        // Leaving records a last-seen time that cannot be earlier than the first join.
        assertTrue(((Number) query("SELECT players_lastseen FROM Players")).longValue() >= firstJoin);
        String out = run("join Alice", "as Alice /money");
        assertTrue(out.contains("42.00$"), out);
        // Rejoining reuses the same row: there is still only one, and its first-join time is
        // unchanged.
        assertEquals(1, ((Number) query("SELECT COUNT(*) FROM Players")).intValue());
        assertEquals(firstJoin, ((Number) query("SELECT players_firstjoin FROM Players")).longValue());
    }

    @Test
    void playtimeCountsTheWholeSessionThroughNameLookupsAndFriendRequests() throws Exception {
        run("join Alice", "join Bob", "join Carl", "perm Alice *");
        // Sleeping just over a second makes the session span at least one whole epoch second.
        Thread.sleep(1100);
        // The friend request and the history lookup by name run between join and leave and must
        // not cut short the session being counted. MIN over all three players checks that each
        // stored at least 1.
        run("as Alice /friend add Bob", "as Alice /playerhistory Carl", "leave Alice", "leave Bob", "leave Carl");
        // Playtime counts whole epoch seconds, so a session of 1.1 s is stored as 1 or 2.
        assertTrue(((Number) query("SELECT MIN(players_playtime) FROM Players")).intValue() >= 1);
    }

    @Test
    void aRecordThatCannotBeReadAtJoinIsNotWrittenOver() throws Exception {
        run("join Alice", "leave Alice");
        // Known values are written so the check after the failed read can show they were not
        // overwritten.
        execute("UPDATE Players SET players_playtime = 500, players_lastseen = 1000");
        lockDatabase(4500);
        // With the database locked, loadOrCreate returns null instead of a record.
        assertNull(PlayerDataService.loadOrCreate(HytaleServer.uuidOf("Alice"), "Alice"));
        // The next leave must not save a fresh record over the stored one, so playtime 500 and
        // last seen 1000 remain.
        run("leave Alice");
        assertEquals(500, ((Number) query("SELECT players_playtime FROM Players")).intValue());
        assertEquals(1000, ((Number) query("SELECT players_lastseen FROM Players")).intValue());
    }

    @Test
    void settingsAndLanguageComeFromTheDataDirectory() throws Exception {
        // The starting balance becomes 250 and the language becomes "xx". The xx files are empty
        // objects except economy's, whose balance_own text takes the formatted balance in place of
        // %s.
        setting("economy.json", "{\"startingBalance\": 250}");
        setting("obvotro.json", "{\"language\": \"xx\"}");
        Files.createDirectories(dir().resolve("lang/xx"));
        for (String file : new String[] {"obvotro", "stockmarket", "utility", "minerva"}) {
            Files.writeString(dir().resolve("lang/xx/" + file + ".json"), "{}");
        }
        Files.writeString(dir().resolve("lang/xx/economy.json"), "{\"balance_own\": \"Kontostand: %s\"}");
        String out = run("join Alice", "perm Alice obvotro.economy.money", "as Alice /money");
        assertTrue(out.contains("[Economy] Kontostand: 250.00$"), out);
    }
}
