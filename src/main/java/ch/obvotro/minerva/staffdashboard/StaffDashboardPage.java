/*
 * Renders a paged staff panel as a custom UI page and applies the staff actions clicked in it.
 * build lays out the tab buttons and the auto-duty toggle. If the viewer holds the current tab's
 * node, it then collects that tab's rows and draws its detail pane, and buildList draws one page
 * of the rows. handleDataEvent decodes each click, changes this page's fields (tab, page, selected
 * report, reason, player, history target) or calls the data services, then reopens this same
 * instance so build redraws from the new state. Actions that change data each check their own node
 * through allowed.
 */
package ch.obvotro.minerva.staffdashboard;

import ch.obvotro.database.duty.DutyDataService;
import ch.obvotro.database.player.PlayerData;
import ch.obvotro.database.player.PlayerDataService;
import ch.obvotro.database.reports.ModerationDataService;
import ch.obvotro.database.reports.ModerationHistoryData;
import ch.obvotro.database.reports.ModerationReasonData;
import ch.obvotro.database.reports.ReportAuditService;
import ch.obvotro.database.reports.ReportsData;
import ch.obvotro.database.reports.ReportsDataService;
import ch.obvotro.database.reports.ReportsReasonData;
import ch.obvotro.database.reports.ReportsReasonDataService;
import ch.obvotro.lang.Langs;
import ch.obvotro.lang.MinervaLang;
import ch.obvotro.messages.PrefixManager;
import ch.obvotro.minerva.bansystem.reason.ModReasonAddCommand;
import ch.obvotro.permissions.PermissionsManager;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.packets.interface_.CustomPageLifetime;
import com.hypixel.hytale.protocol.packets.interface_.CustomUIEventBindingType;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.entity.entities.player.pages.InteractiveCustomUIPage;
import com.hypixel.hytale.server.core.ui.builder.EventData;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Staff dashboard with four tabs: open reports, closed reports (history), moderation and report
 * reasons, and players. Each tab and each action checks its own node. Like DashboardPage, the
 * same instance is reopened after each event, so the tab, page and selections carry over.
 */
public class StaffDashboardPage extends InteractiveCustomUIPage<StaffDashboardPageEventData> {

    public static final String LAYOUT = "Minerva/StaffDashboard.ui";
    /**
     * Rows per list page; buildList slices the rows by it, so 23 rows make 3 pages of 10, 10 and
     * 3.
     */
    private static final int PAGE_SIZE = 10;
    /** The node each tab needs to show its data. */
    private static final Map<String, String> TAB_NODES = Map.of(
            "reports", PermissionsManager.DASHBOARD_REPORTS_VIEW,
            "history", PermissionsManager.DASHBOARD_REPORTS_HISTORY,
            "reasons", PermissionsManager.DASHBOARD_REASONS_MANAGE,
            "players", PermissionsManager.DASHBOARD_PLAYERS_VIEW);

    private final PlayerRef playerRef;
    /**
     * A key of TAB_NODES; switch_tab only accepts those keys, and build treats every key other
     * than reports, history and reasons as the players tab.
     */
    private String tab = "reports";
    /**
     * Zero-based, and may hold any number sent by a click; buildList clamps it before use and
     * writes the clamped value back.
     */
    private int page;
    /**
     * The report whose detail pane is shown; null shows no pane.
     */
    private Integer reportId;
    /**
     * Set together with reasonType by select_reason; buildReasons checks only this field to decide
     * whether the toggle and delete buttons appear.
     */
    private String reasonName;
    private String reasonType;
    /**
     * The player whose detail pane is shown on the players tab; null shows no pane.
     */
    private UUID playerUuid;
    /**
     * When set, the players tab lists this player's moderation history instead of every player;
     * view_player and switch_tab clear it.
     */
    private UUID historyTarget;

    /**
     * One list entry: its text and the event its click sends; a null click leaves the entry
     * unbound, as for history entries.
     */
    private record Row(String text, EventData click) {}

    public StaffDashboardPage(PlayerRef playerRef) {
        // The codec turns each click's event data into StaffDashboardPageEventData for
        // handleDataEvent.
        super(playerRef, CustomPageLifetime.CanDismiss, StaffDashboardPageEventData.CODEC);
        this.playerRef = playerRef;
    }

    @Override
    public void build(Ref<EntityStore> ref, UICommandBuilder builder, UIEventBuilder eventBuilder, Store<EntityStore> store) {
        builder.append(LAYOUT);
        builder.set("#StaffDashboardTitle.Text", Langs.minerva().staffDashboardTitle());
        for (String name : new String[] {"Reports", "History", "Reasons", "Players"}) {
            // The lowercased name is the tab key, so #TabReports sends "reports", matching
            // TAB_NODES.
            bind(eventBuilder, "#Tab" + name, action("switch_tab").append("Tab", name.toLowerCase()));
        }
        boolean autoDuty = DutyDataService.get(playerRef.getUuid()).isAutoDuty();
        builder.set("#AutoDutyButton.Text", "Auto-duty: " + (autoDuty ? "on" : "off"));
        // The button carries the negated state, so a click sends the value to set: with auto-duty
        // on it sends "false".
        bind(eventBuilder, "#AutoDutyButton", action("toggle_autoduty").append("AutoDuty", String.valueOf(!autoDuty)));

        Player viewer = store.getComponent(ref, Player.getComponentType());
        List<Row> rows = new ArrayList<>();
        // Without a Player component or the tab's node, rows stays empty and no detail pane is
        // built, so the list shows an empty page 1/1.
        if (viewer != null && viewer.hasPermission(TAB_NODES.get(tab))) {
            switch (tab) {
                case "reports", "history" -> {
                    // The argument is true on the reports tab and false on history; each row's
                    // click selects that report by id.
                    for (ReportsData report : ReportsDataService.getReports(tab.equals("reports"))) {
                        rows.add(new Row("#" + report.getId() + " " + reasonOf(report) + ": " + nameOf(report.getReporterUuid())
                                + " -> " + nameOf(report.getReportedUuid()) + " (" + statusOf(report) + ")",
                                action("view_report").append("ReportId", String.valueOf(report.getId()))));
                    }
                    buildReport(builder, eventBuilder, viewer);
                }
                case "reasons" -> {
                    // Moderation and report reasons share one list; report reasons get the type
                    // REPORT, which handleReason later uses to pick the service.
                    for (ModerationReasonData reason : ModerationDataService.getAllReasons()) {
                        rows.add(reasonRow(reason.getType(), reason.getName(), "duration " + reason.getDefaultDuration(), reason.getStatus()));
                    }
                    for (ReportsReasonData reason : ReportsReasonDataService.getAllReasons()) {
                        rows.add(reasonRow("REPORT", reason.getName(), "priority " + reason.getPriority(), reason.getStatus()));
                    }
                    buildReasons(builder, eventBuilder);
                }
                default -> {
                    // A history entry reads REVOKED when inactive, EXPIRED when active but
                    // expired, ACTIVE otherwise; its row has no click.
                    if (historyTarget != null) {
                        for (ModerationHistoryData entry : ModerationDataService.getModerationHistory(historyTarget)) {
                            rows.add(new Row(String.format(Langs.minerva().moderationHistoryEntry(), PlayerData.formatDate(entry.getTimestamp()),
                                    entry.getType(), entry.getCustomReason(), nameOf(entry.getStaff()),
                                    entry.isActive() ? (entry.isExpired() ? "[EXPIRED]" : "[ACTIVE]") : "[REVOKED]"), null));
                        }
                    } else {
                        for (PlayerData data : PlayerDataService.getAllPlayers()) {
                            rows.add(new Row(data.getDisplayName(), action("view_player").append("TargetUuid", data.getUuid().toString())));
                        }
                    }
                    buildPlayer(builder, eventBuilder);
                }
            }
        }
        // Runs even when the tab was denied, so the page label and arrows are always drawn.
        buildList(builder, eventBuilder, rows);
    }

    private void buildList(UICommandBuilder builder, UIEventBuilder eventBuilder, List<Row> rows) {
        // The page is rebuilt on each reopen, so old rows must go before new ones are appended.
        builder.clear("#EntryList");
        // Ceiling division with a floor of one page: 0 rows give 1 page, 10 give 1, 11 give 2.
        int totalPages = Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        // Clamps a stale or sent page into range, e.g. page 5 with 2 pages becomes 1 and -3
        // becomes 0.
        page = Math.max(0, Math.min(page, totalPages - 1));
        for (int i = page * PAGE_SIZE; i < Math.min(rows.size(), (page + 1) * PAGE_SIZE); i++) {
            // Entries are appended to the cleared list, so the selector index is relative to the
            // page: on page 1 rows 10 to 19 become #EntryList[0] to [9].
            String selector = "#EntryList[" + (i - page * PAGE_SIZE) + "]";
            builder.append("#EntryList", "Minerva/ReportEntry.ui");
            builder.set(selector + ".Text", rows.get(i).text());
            if (rows.get(i).click() != null) {
                bind(eventBuilder, selector, rows.get(i).click());
            }
        }
        // Shown one-based, e.g. page 0 of 3 reads "Page 1/3".
        builder.set("#PageLabel.Text", "Page " + (page + 1) + "/" + totalPages);
        builder.set("#PrevPage.Visible", page > 0);
        // Each arrow is hidden and left unbound at its end of the range, so no click can ask for a
        // page outside it.
        if (page > 0) {
            bind(eventBuilder, "#PrevPage", action("page").append("Page", String.valueOf(page - 1)));
        }
        builder.set("#NextPage.Visible", page < totalPages - 1);
        if (page < totalPages - 1) {
            bind(eventBuilder, "#NextPage", action("page").append("Page", String.valueOf(page + 1)));
        }
    }

    /** The selected report with its audit log; the actions are bound for the manage node only. */
    private void buildReport(UICommandBuilder builder, UIEventBuilder eventBuilder, Player viewer) {
        // The stored id may no longer resolve, in which case no detail pane is drawn.
        ReportsData report = reportId == null ? null : ReportsDataService.getById(reportId);
        if (report == null) {
            return;
        }
        builder.set("#ReportDetail.Visible", true);
        builder.set("#ReportDetailText.Text", "Report #" + report.getId() + "\nReporter: " + nameOf(report.getReporterUuid())
                + "\nReported: " + nameOf(report.getReportedUuid()) + "\nReason: " + reasonOf(report)
                + "\nComment: " + report.getComment() + "\nStatus: " + statusOf(report)
                + "\nStaff: " + (report.getStaffUuid() == null ? "-" : nameOf(report.getStaffUuid()))
                + "\nServer: " + report.getSourceServer());
        List<ReportAuditService.ReportAuditEntry> audit = ReportAuditService.getAuditLog(report.getId());
        for (int i = 0; i < audit.size(); i++) {
            ReportAuditService.ReportAuditEntry entry = audit.get(i);
            builder.append("#AuditList", "Minerva/ReportEntry.ui");
            // Index i matches the entry just appended at position i of #AuditList.
            builder.set("#AuditList[" + i + "].Text", PlayerData.formatDate(entry.timestamp()) + " " + entry.action()
                    + " by " + nameOf(entry.staffUuid()) + (entry.details() == null ? "" : ": " + entry.details()));
        }
        // Status 2, which statusOf shows as closed, hides the actions; open and accepted reports
        // keep them.
        if (viewer.hasPermission(PermissionsManager.DASHBOARD_REPORTS_MANAGE) && report.getStatus() != 2) {
            builder.set("#ReportActions.Visible", true);
            String id = String.valueOf(report.getId());
            bind(eventBuilder, "#ReportAccept", action("accept_report").append("ReportId", id));
            bind(eventBuilder, "#ReportRelease", action("release_report").append("ReportId", id));
            // The close click also sends the text typed into #CloseComment.
            bind(eventBuilder, "#ReportClose", withFields(action("close_report").append("ReportId", id), "CloseComment"));
        }
    }

    /** The form for a new reason, and the selected reason's toggle and delete buttons. */
    private void buildReasons(UICommandBuilder builder, UIEventBuilder eventBuilder) {
        builder.set("#ReasonForm.Visible", true);
        // One click sends all four form fields; handleReason reads duration or priority depending
        // on the type.
        bind(eventBuilder, "#ReasonAdd", withFields(action("add_reason"), "ReasonName", "ReasonType", "ReasonDuration", "ReasonPriority"));
        if (reasonName != null) {
            builder.set("#ReasonActions.Visible", true);
            builder.set("#ReasonSelected.Text", reasonType + " " + reasonName);
            bind(eventBuilder, "#ReasonToggle", action("toggle_reason").append("ReasonName", reasonName).append("ReasonType", reasonType));
            bind(eventBuilder, "#ReasonDelete", action("delete_reason").append("ReasonName", reasonName).append("ReasonType", reasonType));
        }
    }

    /** The selected player's info, with their history, unban and unmute buttons. */
    private void buildPlayer(UICommandBuilder builder, UIEventBuilder eventBuilder) {
        // The pane only appears when the stored UUID still resolves to a player record.
        PlayerData data = playerUuid == null ? null : PlayerDataService.getByUUID(playerUuid);
        if (data == null) {
            return;
        }
        MinervaLang lang = Langs.minerva();
        builder.set("#PlayerDetail.Visible", true);
        builder.set("#PlayerInfoText.Text", lang.playerinfoTitle() + lang.playerinfoUsername() + data.getDisplayName()
                + "\n" + lang.playerinfoUuid() + data.getUuid()
                + "\n" + lang.playerinfoFirstJoined() + PlayerData.formatDate(data.getFirstJoin())
                + "\n" + lang.playerinfoLastSeen() + PlayerData.formatDate(data.getLastSeen())
                + "\n" + lang.playerinfoPlaytime() + PlayerData.formatPlaytime(data.getPlaytime()));
        String uuid = data.getUuid().toString();
        // view_history sets historyTarget, which switches the players list to this player's
        // moderation entries.
        bind(eventBuilder, "#PlayerHistory", action("view_history").append("HistoryTargetUuid", uuid));
        bind(eventBuilder, "#PlayerUnban", action("unban").append("TargetUuid", uuid));
        bind(eventBuilder, "#PlayerUnmute", action("unmute").append("TargetUuid", uuid));
    }

    @Override
    public void handleDataEvent(Ref<EntityStore> ref, Store<EntityStore> store, StaffDashboardPageEventData data) {
        Player player = store.getComponent(ref, Player.getComponentType());
        // Events with no Player component or no action are dropped without reopening the page.
        if (player == null || data.action == null) {
            return;
        }
        UUID viewer = playerRef.getUuid();
        switch (data.action) {
            case "switch_tab" -> {
                // An unknown tab key changes nothing, but the page is still reopened below.
                if (TAB_NODES.containsKey(data.tab)) {
                    tab = data.tab;
                    // Switching resets the page and every selection, so a selection from one tab
                    // never shows on another.
                    page = 0;
                    reportId = null;
                    reasonName = null;
                    playerUuid = null;
                    historyTarget = null;
                }
            }
            // Text that doesn't parse falls back to page 0; out-of-range numbers are clamped later
            // in buildList.
            case "page" -> page = parse(data.page, 0);
            case "toggle_autoduty" -> {
                if (allowed(player, PermissionsManager.DUTY_USE)) {
                    // Boolean.parseBoolean yields true only for "true" in any case; anything else
                    // sets auto-duty off.
                    DutyDataService.setAutoDuty(viewer, Boolean.parseBoolean(data.autoDuty));
                }
            }
            case "view_report" -> {
                // Text that doesn't parse becomes -1 and is looked up like any id; a failed lookup
                // clears the selection and tells the viewer.
                reportId = parse(data.reportId, -1);
                if (ReportsDataService.getById(reportId) == null) {
                    reportId = null;
                    tell(player, Langs.minerva().dashboardReportNotFound());
                }
            }
            case "accept_report", "release_report", "close_report" -> {
                if (allowed(player, PermissionsManager.DASHBOARD_REPORTS_MANAGE)) {
                    handleReport(player, data, viewer);
                }
            }
            case "select_reason" -> {
                reasonName = data.reasonName;
                reasonType = data.reasonType;
            }
            case "add_reason", "toggle_reason", "delete_reason" -> {
                // A blank name or type ends the action without a message, after the node check has
                // passed.
                if (allowed(player, PermissionsManager.DASHBOARD_REASONS_MANAGE) && typed(data.reasonName) != null && typed(data.reasonType) != null) {
                    handleReason(player, data);
                }
            }
            case "view_player" -> {
                playerUuid = uuidOf(data.targetUuid);
                // Picking a player leaves any history view, so the list returns to all players.
                historyTarget = null;
                // Both an unparsable UUID and an unknown player clear the selection and tell the
                // viewer.
                if (playerUuid == null || PlayerDataService.getByUUID(playerUuid) == null) {
                    playerUuid = null;
                    tell(player, Langs.minerva().dashboardPlayerNotFound());
                }
            }
            case "view_history" -> {
                // Unparsable text gives null, which shows the full player list again.
                historyTarget = uuidOf(data.historyTargetUuid);
                page = 0;
            }
            case "unban", "unmute" -> {
                UUID target = uuidOf(data.targetUuid);
                boolean ban = data.action.equals("unban");
                // Both nodes are needed; && stops at the first one missing, so the viewer gets one
                // no-permission message.
                if (allowed(player, PermissionsManager.DASHBOARD_PLAYERS_VIEW)
                        && allowed(player, ban ? PermissionsManager.BAN_PLAYER : PermissionsManager.MUTE_PLAYER) && target != null) {
                    MinervaLang lang = Langs.minerva();
                    // Only an active moderation is deactivated; otherwise the viewer is told the
                    // target is not banned or muted.
                    if (ModerationDataService.getActiveModeration(target, ban ? "BAN" : "MUTE") == null) {
                        tell(player, String.format(ban ? lang.moderationNotBanned() : lang.moderationNotMuted(), nameOf(target)));
                    } else {
                        ModerationDataService.deactivateModeration(target, ban ? "BAN" : "MUTE");
                        tell(player, String.format(ban ? lang.dashboardUnbanSuccess() : lang.dashboardUnmuteSuccess(), nameOf(target)));
                    }
                }
            }
            default -> {
                // An unknown action returns before the reopen, so the page is not redrawn.
                return;
            }
        }
        // Reopening this same instance runs build again with the fields changed above.
        player.getPageManager().openCustomPage(ref, store, this);
    }

    /** Accept (status 1, the viewer as staff), release (status 0, no staff) or close; each is audited. */
    private void handleReport(Player player, StaffDashboardPageEventData data, UUID viewer) {
        int id = parse(data.reportId, -1);
        // The report is looked up again because it may have gone between drawing the page and the
        // click.
        if (ReportsDataService.getById(id) == null) {
            tell(player, Langs.minerva().dashboardReportNotFound());
            return;
        }
        switch (data.action) {
            case "accept_report" -> {
                // Accepting sets status 1 with the viewer as staff; releasing sets status 0 with
                // no staff.
                ReportsDataService.updateReportStatus(id, viewer, 1);
                ReportAuditService.logAction(id, viewer, "ACCEPT", null);
                tell(player, String.format(Langs.minerva().dashboardReportAccepted(), id));
            }
            case "release_report" -> {
                ReportsDataService.updateReportStatus(id, null, 0);
                ReportAuditService.logAction(id, viewer, "RELEASE", null);
                tell(player, String.format(Langs.minerva().dashboardReportReleased(), id));
            }
            default -> {
                // A blank comment becomes null and is passed as null to both the close and the
                // audit entry.
                String comment = typed(data.closeComment);
                ReportsDataService.closeReport(id, viewer, comment);
                ReportAuditService.logAction(id, viewer, "CLOSE", comment);
                tell(player, String.format(Langs.minerva().dashboardReportClosed(), id));
            }
        }
    }

    /**
     * Type REPORT is a report reason (name and priority); BAN, MUTE and WARN are moderation
     * reasons (name, type and duration such as 10m, 1d or 0).
     */
    private void handleReason(Player player, StaffDashboardPageEventData data) {
        String name = data.reasonName;
        // Matched case-insensitively; every other type is treated as a moderation reason.
        boolean report = "REPORT".equalsIgnoreCase(data.reasonType);
        MinervaLang lang = Langs.minerva();
        switch (data.action) {
            case "add_reason" -> {
                // A blank duration counts as "0"; a null result from parseDuration marks the text
                // invalid, and report reasons skip it.
                Integer duration = report ? null : ModReasonAddCommand.parseDuration(typed(data.reasonDuration) == null ? "0" : data.reasonDuration);
                // The duplicate check runs first, so a taken name is reported even when the
                // duration is also invalid.
                if (report ? ReportsReasonDataService.exists(name) : ModerationDataService.exists(name)) {
                    tell(player, String.format(lang.dashboardReasonAlreadyExists(), name));
                } else if (!report && duration == null) {
                    tell(player, "Ungültiges Zeitformat. Beispiel: 10m, 1d, 1w, 1mo, 1y. Nutze 0 für permanent.");
                } else {
                    if (report) {
                        // A priority that doesn't parse is stored as 0.
                        ReportsReasonDataService.addReason(name, null, parse(data.reasonPriority, 0));
                    } else {
                        ModerationDataService.addModerationReason(data.reasonType, name, duration);
                    }
                    tell(player, String.format(lang.dashboardReasonAdded(), name));
                }
            }
            case "toggle_reason" -> {
                if (report) {
                    ReportsReasonData reason = ReportsReasonDataService.getByName(name);
                    // Status 1 becomes 0; any other status, or a reason that is not found, becomes
                    // 1.
                    ReportsReasonDataService.setStatus(name, reason != null && reason.getStatus() == 1 ? 0 : 1);
                } else {
                    ModerationReasonData reason = ModerationDataService.getReasonByName(name);
                    ModerationDataService.setStatus(name, reason != null && reason.getStatus() == 1 ? 0 : 1);
                }
                tell(player, String.format(lang.dashboardReasonToggled(), name));
            }
            default -> {
                // A reason that is still referenced by reports or moderations is not removed.
                if (report ? ReportsReasonDataService.hasReports(name) : ModerationDataService.hasModerations(name)) {
                    tell(player, String.format(report ? lang.reportsreasonCannotRemoveHasReports() : lang.dashboardReasonCannotDeleteHistory(), name));
                    return;
                }
                if (report) {
                    ReportsReasonDataService.removeReason(name);
                } else {
                    ModerationDataService.removeModerationReason(name);
                }
                // Clearing the name hides the toggle and delete buttons on the next build.
                reasonName = null;
                tell(player, String.format(lang.dashboardReasonDeleted(), name));
            }
        }
    }

    private Row reasonRow(String type, String name, String detail, int status) {
        // Status 1 reads enabled, every other value disabled; the click carries name and type to
        // select_reason.
        return new Row(type + " " + name + " (" + detail + ", " + (status == 1 ? "enabled" : "disabled") + ")",
                action("select_reason").append("ReasonName", name).append("ReasonType", type));
    }

    private static boolean allowed(Player player, String node) {
        if (!player.hasPermission(node)) {
            // Uses the obvotro prefix and a space, unlike tell, which uses the minerva prefix with
            // no space.
            player.sendMessage(Message.raw(PrefixManager.obvotro() + " " + Langs.obvotro().noPermission()));
            return false;
        }
        return true;
    }

    private static void tell(Player player, String text) {
        player.sendMessage(Message.raw(PrefixManager.minerva() + text));
    }

    private static void bind(UIEventBuilder eventBuilder, String selector, EventData data) {
        eventBuilder.addEventBinding(CustomUIEventBindingType.Activating, selector, data, false);
    }

    private static EventData action(String action) {
        return new EventData().append("Action", action);
    }

    /** The click also sends what was typed into each text field #Key, under Key. */
    private static EventData withFields(EventData data, String... fields) {
        for (String field : fields) {
            // For CloseComment this appends "@CloseComment" with the value "#CloseComment.Value".
            data.append("@" + field, "#" + field + ".Value");
        }
        return data;
    }

    /** A field left empty counts as not given. */
    private static String typed(String text) {
        // Null and whitespace-only text both give null, e.g. "  " gives null.
        return text == null || text.isBlank() ? null : text;
    }

    private static String statusOf(ReportsData report) {
        // 0 is open and 1 accepted; every other value, such as 2, reads closed.
        return switch (report.getStatus()) {
            case 0 -> "open";
            case 1 -> "accepted";
            default -> "closed";
        };
    }

    private static String reasonOf(ReportsData report) {
        ReportsReasonData reason = ReportsReasonDataService.getById(report.getReasonId());
        // Falls back to the raw id, e.g. "#7", when the reason is not found.
        return reason != null ? reason.getName() : "#" + report.getReasonId();
    }

    private static String nameOf(UUID uuid) {
        PlayerData data = PlayerDataService.getByUUID(uuid);
        // Falls back to the UUID's text when no player record exists.
        return data != null ? data.getDisplayName() : uuid.toString();
    }

    private static UUID uuidOf(String text) {
        try {
            return UUID.fromString(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int parse(String text, int fallback) {
        try {
            // Surrounding spaces are trimmed, so " 3 " gives 3; null or "abc" gives the fallback.
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
