/*
 * Drives the staff dashboard: its reports, history, reasons and players tabs and the auto-duty
 * button. Each test starts with Alice holding every node, a report reason named griefing, and one
 * open report #1 filed by Bob against Alice. A click names a page element, and "key=value" words
 * after the selector fill the page's input fields before the click. The tests check the reply
 * messages, then read the report, its audit log and the reasons back through the data services.
 */
package ch.obvotro.minerva;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.obvotro.PluginTest;
import ch.obvotro.database.reports.ReportAuditService;
import ch.obvotro.database.reports.ReportsDataService;
import ch.obvotro.database.reports.ReportsReasonDataService;

import com.hypixel.hytale.server.core.HytaleServer;

import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StaffDashboardTest extends PluginTest {

    /**
     * The UUIDs come from the same name lookup the joined players use, so they match the stored
     * rows.
     */
    private static final UUID ALICE = HytaleServer.uuidOf("Alice");
    private static final UUID BOB = HytaleServer.uuidOf("Bob");

    @BeforeEach
    void staff() throws Exception {
        run("join Alice", "join Bob", "perm Alice *");
        ReportsReasonDataService.addReason("griefing", "Breaking builds", 5);
        ReportsDataService.createReport(BOB, ALICE, 1, "broke my house");
    }

    @Test
    void staffHandleAReportFromListToClose() throws Exception {
        String out = run("as Alice /staffdashboard");
        // A row shows the report id, the reason, the reporter -> the target, and the status.
        assertTrue(out.contains("#EntryList[0].Text = #1 griefing: Bob -> Alice (open)"), out);
        assertTrue(run("click Alice #EntryList[0]").contains("Comment: broke my house"));
        assertTrue(run("click Alice #ReportAccept").contains("Report #1 has been accepted."));
        // Accepting records Alice as the staff member handling the report, and releasing clears
        // that field again.
        assertEquals(ALICE, ReportsDataService.getById(1).getStaffUuid());
        assertTrue(run("click Alice #ReportRelease").contains("Report #1 has been released."));
        assertNull(ReportsDataService.getById(1).getStaffUuid());
        // The CloseComment field supplies the staff comment. A closed report drops out of the open
        // list.
        out = run("click Alice #ReportClose CloseComment=\"dealt with\"");
        assertTrue(out.contains("Report #1 has been closed.") && !out.contains("#EntryList[0]"), out);
        // The staff comment is appended to the reporter's comment after " | Staff Comment: ".
        assertEquals("broke my house | Staff Comment: dealt with", ReportsDataService.getById(1).getComment());
        // Accept, release and close each leave one audit entry, in that order, so the close is at
        // index 2.
        assertEquals(3, ReportAuditService.getAuditLog(1).size());
        assertEquals("CLOSE", ReportAuditService.getAuditLog(1).get(2).action());
        // The history tab lists the closed report, and its detail shows each audit entry with the
        // acting staff member and any comment.
        out = run("click Alice #TabHistory", "click Alice #EntryList[0]");
        assertTrue(out.contains("(closed)") && out.contains("ACCEPT by Alice") && out.contains("CLOSE by Alice: dealt with"), out);
        assertTrue(run("unperm Alice *", "as Alice /staffdashboard").contains("You do not have permission."));
    }

    @Test
    void eachTabAndActionNeedsItsOwnNode() throws Exception {
        // Alice keeps only the dashboard node and the reports-tab node. She can open a report's
        // detail, but no accept button is bound.
        run("unperm Alice *", "perm Alice obvotro.minerva.staffdashboard", "perm Alice obvotro.minerva.dashboard.reports");
        String out = run("as Alice /staffdashboard", "click Alice #EntryList[0]");
        assertTrue(out.contains("Comment: broke my house") && !out.contains("bind #ReportAccept"), out);
        for (String tab : new String[] {"History", "Reasons", "Players"}) {
            // The other tabs, whose nodes Alice lacks, list no entries.
            assertFalse(run("click Alice #Tab" + tab).contains("#EntryList[0]"), tab);
        }
        // Besides the tab's node, auto-duty needs /duty's and unban /unban's.
        assertTrue(run("click Alice #AutoDutyButton").contains("You do not have permission."));
        // The ban runs without a player, so it needs none of Alice's nodes. With the players-tab
        // node, Bob's entry sits at index 1 of that tab.
        run("/modreason add BAN hacking 1d", "/ban Bob hacking", "perm Alice obvotro.minerva.dashboard.players",
                "click Alice #TabPlayers", "click Alice #EntryList[1]");
        assertTrue(run("click Alice #PlayerUnban").contains("You do not have permission."));
        // The refused unban leaves the ban in place.
        assertTrue(run("join Bob").contains("refused"));
    }

    @Test
    void reasonsAreAddedToggledAndDeletedOnlyWhenUnused() throws Exception {
        run("as Alice /staffdashboard", "click Alice #TabReasons");
        // ReasonDuration uses the same duration format as /modreason, so 10m works and 1x is
        // refused.
        assertTrue(run("click Alice #ReasonAdd ReasonName=spam ReasonType=MUTE ReasonDuration=10m").contains("Reason 'spam' added successfully."));
        assertTrue(run("click Alice #ReasonAdd ReasonName=spam ReasonType=BAN ReasonDuration=1d").contains("already exists"));
        assertTrue(run("click Alice #ReasonAdd ReasonName=bad ReasonType=BAN ReasonDuration=1x").contains("Ungültiges Zeitformat"));
        // A REPORT reason takes a priority instead of a duration.
        assertTrue(run("click Alice #ReasonAdd ReasonName=cheat ReasonType=REPORT ReasonPriority=3").contains("added successfully"));
        // A field left empty is sent as empty text and counts as not given.
        assertFalse(run("click Alice #ReasonAdd ReasonType=BAN ReasonDuration=1d").contains("added successfully"));
        String out = run("click Alice #EntryList[0]");
        // The list now holds spam at 0, griefing at 1 and cheat at 2, which the delete steps below
        // rely on.
        assertTrue(out.contains("#ReasonSelected.Text = MUTE spam"), out);
        // The toggle disables spam, so the MUTE type no longer has a reason 1.
        assertTrue(run("click Alice #ReasonToggle", "as Alice /mute Bob 1").contains("No moderation reason with ID or name '1'"));
        // Reopening the page and toggling again enables spam, the mute with it puts spam into
        // Bob's history, and the last steps select spam again for the delete.
        run("as Alice /staffdashboard", "click Alice #TabReasons", "click Alice #EntryList[0]", "click Alice #ReasonToggle",
                "as Alice /mute Bob 1", "as Alice /staffdashboard", "click Alice #TabReasons", "click Alice #EntryList[0]");
        // A reason still named in the moderation history cannot be deleted.
        assertTrue(run("click Alice #ReasonDelete").contains("still referenced in the moderation history"));
        run("click Alice #EntryList[1]");
        // griefing is used by report #1, so it cannot be deleted either.
        assertTrue(run("click Alice #ReasonDelete").contains("existing reports using it"));
        run("click Alice #EntryList[2]");
        assertTrue(run("click Alice #ReasonDelete").contains("Reason 'cheat' deleted successfully."));
        // After the delete, looking up cheat by name finds nothing.
        assertTrue(ReportsReasonDataService.getByName("cheat") == null);
    }

    @Test
    void playersTabShowsInfoAndHistoryAndLiftsBans() throws Exception {
        run("/modreason add BAN hacking 1d", "as Alice /ban Bob hacking", "as Alice /staffdashboard", "click Alice #TabPlayers");
        String out = run("click Alice #EntryList[1]");
        // Playtime is shown in hours and minutes, and Bob's short session shows as 0h 0m.
        assertTrue(out.contains("Username: Bob") && out.contains("UUID: " + BOB) && out.contains("Playtime: 0h 0m"), out);
        assertTrue(run("click Alice #PlayerHistory").contains("BAN - hacking (by Alice) [ACTIVE]"));
        assertTrue(run("click Alice #PlayerUnban").contains("Player Bob has been unbanned."));
        // A second unban finds no active ban.
        assertTrue(run("click Alice #PlayerUnban").contains("Player 'Bob' is not banned."));
        assertTrue(run("join Bob").contains("Bob joined"));
    }

    @Test
    void autoDutyPutsTheStaffOnDutyAtTheNextJoin() throws Exception {
        // The button reports the new auto-duty state, and the next join puts Alice on duty with
        // flight and god mode.
        assertTrue(run("as Alice /staffdashboard", "click Alice #AutoDutyButton").contains("Auto-duty: on"));
        assertTrue(run("leave Alice", "join Alice", "show Alice").contains("canFly true, god true"));
    }
}
