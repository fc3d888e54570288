/*
 * Holds the player-facing texts for duty, player info, reports, moderation, the dashboard and
 * friends. Gson fills these fields from a JSON language file using the @SerializedName keys. Each
 * field starts with an English default from its initializer. The class has only the implicit
 * no-argument constructor, so Gson runs those initializers first: a key missing from the JSON
 * keeps its default, and a key that is present replaces it. Nothing in the class changes a field
 * after loading, and every getter returns the stored template unformatted, so callers fill the %s,
 * %d and %.2f placeholders in the order the template lists them.
 */
package ch.obvotro.lang;

import com.google.gson.annotations.SerializedName;

public class MinervaLang {
    /**
     * A key present in the JSON with an explicit null value overwrites the default, because Gson
     * sets reference-type fields even when the value it reads is null; the matching getter then
     * returns null.
     */
    @SerializedName("player_not_found") private String playerNotFound = "This player could not be found.";
    @SerializedName("on_duty") private String onDuty = "You are now on duty.";
    @SerializedName("off_duty") private String offDuty = "You are now off duty.";
    @SerializedName("player_has_to_be_on_duty") private String playerHasToBeOnDuty = "You have to be on duty to use this command.";

    // Player Info
    @SerializedName("playerinfo_title") private String playerinfoTitle = "=== Player Info ===\n";
    /**
     * These labels end in a space and take no placeholder, so the value is appended straight after
     * the label text. The title above ends in a newline, so the first label starts on its own
     * line.
     */
    @SerializedName("playerinfo_username") private String playerinfoUsername = "Username: ";
    @SerializedName("playerinfo_uuid") private String playerinfoUuid = "UUID: ";
    @SerializedName("playerinfo_first_joined") private String playerinfoFirstJoined = "First Joined: ";
    @SerializedName("playerinfo_last_seen") private String playerinfoLastSeen = "Last Seen: ";
    @SerializedName("playerinfo_playtime") private String playerinfoPlaytime = "Playtime: ";

    // Reports
    @SerializedName("reportsreason_usage")
    private String reportsreasonUsage = "Usage: /reportsreason <add|remove|enable|disable> ...";
    /**
     * The usage strings in this group have no placeholders and print as they are. The confirmation
     * and error texts below each take the reason name as their only %s; for example, "spam" gives
     * "Report reason 'spam' added successfully."
     */
    @SerializedName("reportsreason_add_usage")
    private String reportsreasonAddUsage = "Usage: /reportsreason add <name> <priority> [description]";
    @SerializedName("reportsreason_remove_usage")
    private String reportsreasonRemoveUsage = "Usage: /reportsreason remove <name>";
    @SerializedName("reportsreason_enable_disable_usage")
    private String reportsreasonEnableDisableUsage = "Usage: /reportsreason <enable|disable> <name>";
    @SerializedName("reportsreason_added")
    private String reportsreasonAdded = "Report reason '%s' added successfully.";
    @SerializedName("reportsreason_removed")
    private String reportsreasonRemoved = "Report reason '%s' removed successfully.";
    @SerializedName("reportsreason_enabled")
    private String reportsreasonEnabled = "Report reason '%s' enabled successfully.";
    @SerializedName("reportsreason_disabled")
    private String reportsreasonDisabled = "Report reason '%s' disabled successfully.";
    @SerializedName("reportsreason_already_exists")
    private String reportsreasonAlreadyExists = "Report reason '%s' already exists.";
    @SerializedName("reportsreason_not_found")
    private String reportsreasonNotFound = "Report reason '%s' not found.";
    @SerializedName("reportsreason_cannot_remove_has_reports")
    private String reportsreasonCannotRemoveHasReports =
            "Cannot remove report reason '%s' because there are existing reports using it.";
    @SerializedName("report_usage") private String reportUsage = "Usage: /report <player> <reason>";
    @SerializedName("report_success")
    private String reportSuccess = "Thank you for your report. A staff member will look into it soon.";
    /**
     * Takes three strings in the order reporter, reported player and reason. For example, ("Sam",
     * "Kai", "cheating") gives "[REPORT] New report from Sam against Kai: cheating".
     */
    @SerializedName("report_staff_notification")
    private String reportStaffNotification = "[REPORT] New report from %s against %s: %s";
    /**
     * Ends in a space and has no placeholder, so the list of reasons is appended directly after
     * it.
     */
    @SerializedName("report_available_reasons")
    private String reportAvailableReasons = "Available report reasons: ";

    // Moderation
    @SerializedName("moderation_reason_added")
    private String moderationReasonAdded = "Moderation reason '%s' for type '%s' has been added.";
    @SerializedName("moderation_reason_removed")
    private String moderationReasonRemoved = "Moderation reason '%s' has been removed.";
    @SerializedName("moderation_reason_not_found")
    private String moderationReasonNotFound = "Moderation reason '%s' was not found.";
    @SerializedName("moderation_reason_enabled")
    private String moderationReasonEnabled = "Moderation reason '%s' enabled successfully.";
    @SerializedName("moderation_reason_disabled")
    private String moderationReasonDisabled = "Moderation reason '%s' disabled successfully.";
    @SerializedName("moderation_reason_already_exists")
    private String moderationReasonAlreadyExists = "Moderation reason '%s' already exists.";
    @SerializedName("moderation_reason_usage")
    private String moderationReasonUsage = "Usage: /modreason <add|remove> ...";
    @SerializedName("moderation_reason_add_usage")
    private String moderationReasonAddUsage = "Usage: /modreason add <type:BAN|MUTE|WARN> <name> <duration>";
    @SerializedName("moderation_action_success")
    private String moderationActionSuccess = "Moderation action %s against %s successful.";
    /**
     * The embedded \n breaks split this text over three lines: a header, then the reason, then the
     * expiry, filled by two %s in that order. The mute text below uses the same layout.
     */
    @SerializedName("moderation_player_banned")
    private String moderationPlayerBanned = "You have been banned from this server!\nReason: %s\nExpires: %s";
    @SerializedName("moderation_player_muted")
    private String moderationPlayerMuted = "You have been muted!\nReason: %s\nExpires: %s";
    @SerializedName("moderation_ban_usage")
    private String moderationBanUsage = "Usage: /ban <player> <reasonID|reasonName>";
    @SerializedName("moderation_mute_usage")
    private String moderationMuteUsage = "Usage: /mute <player> <reasonID|reasonName>";
    @SerializedName("moderation_warn_usage")
    private String moderationWarnUsage = "Usage: /warn <player> <reasonID|reasonName>";
    @SerializedName("moderation_id_not_found")
    private String moderationIdNotFound = "No moderation reason with ID or name '%s' found for type %s.";
    @SerializedName("moderation_reason_enable_disable_usage")
    private String moderationReasonEnableDisableUsage = "Usage: /modreason <enable|disable> <name>";
    @SerializedName("moderation_unban_usage")
    private String moderationUnbanUsage = "Usage: /unban <player>";
    @SerializedName("moderation_unmute_usage")
    private String moderationUnmuteUsage = "Usage: /unmute <player>";
    @SerializedName("moderation_not_banned")
    private String moderationNotBanned = "Player '%s' is not banned.";
    @SerializedName("moderation_not_muted")
    private String moderationNotMuted = "Player '%s' is not muted.";
    @SerializedName("moderation_unbanned")
    private String moderationUnbanned = "Player '%s' has been unbanned.";
    @SerializedName("moderation_unmuted")
    private String moderationUnmuted = "Player '%s' has been unmuted.";
    /**
     * The %s takes the player name, and the trailing \n makes the first history entry start on a
     * new line.
     */
    @SerializedName("moderation_history_title")
    private String moderationHistoryTitle = "=== Moderation History for %s ===\n";
    @SerializedName("moderation_history_empty")
    private String moderationHistoryEmpty = "No moderation history found for this player.";
    /**
     * Takes five strings, in the order the template lists them. For example, ("date", "BAN",
     * "spam", "Sam", "active") gives "[date] BAN - spam (by Sam) active".
     */
    @SerializedName("moderation_history_entry")
    private String moderationHistoryEntry = "[%s] %s - %s (by %s) %s";

    // Dashboard
    @SerializedName("staff_dashboard_title") private String staffDashboardTitle = "Staff Dashboard";
    @SerializedName("dashboard_desc") private String dashboardDesc = "Opens the dashboard.";
    /**
     * These three report texts use %d, so the report number must be an integral type;
     * String.format throws an IllegalFormatConversionException for a String or double. For
     * example, 42 gives "Report #42 has been accepted."
     */
    @SerializedName("dashboard_report_accepted")
    private String dashboardReportAccepted = "Report #%d has been accepted.";
    @SerializedName("dashboard_report_released")
    private String dashboardReportReleased = "Report #%d has been released.";
    @SerializedName("dashboard_report_closed") private String dashboardReportClosed = "Report #%d has been closed.";
    /**
     * This uses its own key, separate from moderation_reason_already_exists, so the dashboard and
     * the /modreason command can word the same duplicate-name case differently.
     */
    @SerializedName("dashboard_reason_already_exists")
    private String dashboardReasonAlreadyExists = "A reason with name '%s' already exists for this type.";
    @SerializedName("dashboard_reason_cannot_delete_history")
    private String dashboardReasonCannotDeleteHistory =
            "Cannot delete reason '%s' because it is still referenced in the moderation history.";
    /**
     * The single %s here and in the next template takes the target server; both texts have a
     * separate key from the same-server notice below.
     */
    @SerializedName("dashboard_transferring")
    private String dashboardTransferring = "Transferring to server %s...";
    @SerializedName("dashboard_server_not_found")
    private String dashboardServerNotFound = "Target server %s not found in configuration.";
    @SerializedName("dashboard_already_on_server")
    private String dashboardAlreadyOnServer =
            "You are already on the report's server. Please use /tp <player> if necessary.";
    @SerializedName("dashboard_reason_added") private String dashboardReasonAdded = "Reason '%s' added successfully.";
    @SerializedName("dashboard_reason_deleted")
    private String dashboardReasonDeleted = "Reason '%s' deleted successfully.";
    @SerializedName("dashboard_reason_toggled")
    private String dashboardReasonToggled = "Reason '%s' toggled successfully.";
    @SerializedName("dashboard_unban_success")
    private String dashboardUnbanSuccess = "Player %s has been unbanned.";
    @SerializedName("dashboard_unmute_success")
    private String dashboardUnmuteSuccess = "Player %s has been unmuted.";
    @SerializedName("dashboard_error_loading_player")
    private String dashboardErrorLoadingPlayer = "Error loading player.";
    @SerializedName("dashboard_player_not_found")
    private String dashboardPlayerNotFound = "Player not found.";
    @SerializedName("dashboard_error_loading_report")
    private String dashboardErrorLoadingReport = "Error loading report.";
    @SerializedName("dashboard_report_not_found") private String dashboardReportNotFound = "Report not found.";
    /**
     * %.2f needs a floating-point or BigDecimal argument and rounds to two decimals. For example,
     * 1234.5 gives "Balance: 1234.50$" and 9.999 gives "Balance: 10.00$"; an int argument makes
     * String.format throw. The $ is literal text after the number.
     */
    @SerializedName("dashboard_bank_balance") private String dashboardBankBalance = "Balance: %.2f$";
    @SerializedName("dashboard_bank_no_transactions")
    private String dashboardBankNoTransactions = "No transactions yet.";
    /**
     * Takes four arguments: a string, a string, a floating-point amount and a string. For example,
     * ("date", "+", 5.0, "sale") gives "[date] + 5.00$: sale".
     */
    @SerializedName("dashboard_bank_transaction_entry")
    private String dashboardBankTransactionEntry = "[%s] %s %.2f$: %s";
    /**
     * Takes two strings, then a floating-point price, then an integer count. For example, ("Acme",
     * "ACM", 3.5, 100) gives "Acme (ACM) - Price: 3.50$, Free: 100".
     */
    @SerializedName("dashboard_market_entry") private String dashboardMarketEntry = "%s (%s) - Price: %.2f$, Free: %d";
    @SerializedName("dashboard_stocks_empty") private String dashboardStocksEmpty = "No stocks available.";
    @SerializedName("dashboard_portfolio_empty") private String dashboardPortfolioEmpty = "You don't own any stocks.";
    /**
     * Takes a string, an integer share count and two floating-point values. For example, ("ACM",
     * 10, 3.5, -1.25) gives "ACM: 10 shares @ 3.50$ (Profit: -1.25$)", so a negative profit keeps
     * its minus sign.
     */
    @SerializedName("dashboard_portfolio_entry")
    private String dashboardPortfolioEntry = "%s: %d shares @ %.2f$ (Profit: %.2f$)";
    /**
     * The %d takes an integral stock number. For example, 7 gives "Unknown Stock #7".
     */
    @SerializedName("dashboard_portfolio_unknown_stock")
    private String dashboardPortfolioUnknownStock = "Unknown Stock #%d";
    @SerializedName("dashboard_mystock_empty") private String dashboardMyStockEmpty = "You don't own any companies.";
    /**
     * Takes two strings, a floating-point price and an integer share count, in that order. For
     * example, ("Acme", "ACM", 2.0, 500) gives "Company: Acme (ACM) | Price: 2.00$ | Shares: 500".
     */
    @SerializedName("dashboard_mystock_entry")
    private String dashboardMyStockEntry = "Company: %s (%s) | Price: %.2f$ | Shares: %d";
    @SerializedName("dashboard_manage_stock") private String dashboardManageStock = "Managing stock %s";

    // Friends
    @SerializedName("friend_usage_add") private String friendUsageAdd = "Usage: /friend add <player>";
    @SerializedName("friend_usage_remove") private String friendUsageRemove = "Usage: /friend remove <player>";
    @SerializedName("friend_cannot_add_self")
    private String friendCannotAddSelf = "You cannot add yourself as a friend.";
    /**
     * The %d takes the integral limit. For example, 50 gives "You have reached your friend limit
     * of 50."
     */
    @SerializedName("friend_limit_reached")
    private String friendLimitReached = "You have reached your friend limit of %d.";
    @SerializedName("friend_request_sent") private String friendRequestSent = "Friend request sent to %s.";
    /**
     * This template has two %s, so the name has to be passed twice. For example, ("Sam", "Sam")
     * gives "Sam wants to be your friend! Use /friend accept Sam to accept."
     */
    @SerializedName("friend_request_received")
    private String friendRequestReceived = "%s wants to be your friend! Use /friend accept %s to accept.";
    @SerializedName("friend_removed") private String friendRemoved = "You are no longer friends with %s.";
    @SerializedName("friend_list_empty") private String friendListEmpty = "You have no friends yet.";
    @SerializedName("friend_list_header") private String friendListHeader = "Your friends:";
    @SerializedName("friend_unknown_action")
    private String friendUnknownAction = "Unknown action. Use: add, remove, list";

    @SerializedName("friend_request_blocked")
    private String friendRequestBlocked = "You cannot send a friend request to this player.";
    @SerializedName("friend_request_accepted") private String friendRequestAccepted = "Friend request accepted: %s.";
    @SerializedName("friend_request_denied") private String friendRequestDenied = "Friend request denied: %s.";
    @SerializedName("friend_request_blocked_success")
    private String friendRequestBlockedSuccess = "Player %s has been blocked.";
    @SerializedName("friend_request_unblocked")
    private String friendRequestUnblocked = "Player %s has been unblocked.";
    @SerializedName("friend_requests_empty") private String friendRequestsEmpty = "No pending requests.";
    /**
     * This has the same default as friend_selected below but a different key, so a language file
     * can word the request selection and the friend selection differently.
     */
    @SerializedName("friend_requests_selected") private String friendRequestsSelected = "Selected: %s";

    /**
     * The %s in the online and offline texts takes the friend's name.
     */
    @SerializedName("friend_online") private String friendOnline = "Your friend %s is now online!";
    @SerializedName("friend_offline") private String friendOffline = "Your friend %s is now offline!";
    @SerializedName("friend_selected") private String friendSelected = "Selected: %s";
    /**
     * This and the next text take no placeholder and print as they are.
     */
    @SerializedName("friend_teleport_disabled")
    private String friendTeleportDisabled = "Teleporting to friends is disabled.";
    @SerializedName("friend_teleport_offline") private String friendTeleportOffline = "That friend is currently offline.";

    /**
     * Like every getter here, this returns the field as Gson left it, with no formatting, trimming
     * or fallback, so a null loaded from the JSON reaches the caller unchanged.
     */
    public String playerNotFound() {
        return this.playerNotFound;
    }

    public String onDuty() {
        return this.onDuty;
    }

    public String offDuty() {
        return this.offDuty;
    }

    public String playerinfoTitle() {
        return this.playerinfoTitle;
    }

    public String playerinfoUsername() {
        return this.playerinfoUsername;
    }

    public String playerinfoUuid() {
        return this.playerinfoUuid;
    }

    public String playerinfoFirstJoined() {
        return this.playerinfoFirstJoined;
    }

    public String playerinfoLastSeen() {
        return this.playerinfoLastSeen;
    }

    public String playerinfoPlaytime() {
        return this.playerinfoPlaytime;
    }

    public String playerHasToBeOnDuty() {
        return this.playerHasToBeOnDuty;
    }

    public String reportsreasonUsage() {
        return this.reportsreasonUsage;
    }

    public String reportsreasonAddUsage() {
        return this.reportsreasonAddUsage;
    }

    public String reportsreasonRemoveUsage() {
        return this.reportsreasonRemoveUsage;
    }

    public String reportsreasonEnableDisableUsage() {
        return this.reportsreasonEnableDisableUsage;
    }

    public String reportsreasonAdded() {
        return this.reportsreasonAdded;
    }

    public String reportsreasonRemoved() {
        return this.reportsreasonRemoved;
    }

    public String reportsreasonEnabled() {
        return this.reportsreasonEnabled;
    }

    public String reportsreasonDisabled() {
        return this.reportsreasonDisabled;
    }

    public String reportsreasonAlreadyExists() {
        return this.reportsreasonAlreadyExists;
    }

    public String reportsreasonNotFound() {
        return this.reportsreasonNotFound;
    }

    public String reportsreasonCannotRemoveHasReports() {
        return this.reportsreasonCannotRemoveHasReports;
    }

    public String dashboardReportAccepted() {
        return this.dashboardReportAccepted;
    }

    public String dashboardReportReleased() {
        return this.dashboardReportReleased;
    }

    public String dashboardReportClosed() {
        return this.dashboardReportClosed;
    }

    public String dashboardReasonAlreadyExists() {
        return this.dashboardReasonAlreadyExists;
    }

    public String dashboardReasonCannotDeleteHistory() {
        return this.dashboardReasonCannotDeleteHistory;
    }

    public String dashboardTransferring() {
        return this.dashboardTransferring;
    }

    public String dashboardServerNotFound() {
        return this.dashboardServerNotFound;
    }

    public String dashboardAlreadyOnServer() {
        return this.dashboardAlreadyOnServer;
    }

    public String dashboardReasonAdded() {
        return this.dashboardReasonAdded;
    }

    public String dashboardReasonDeleted() {
        return this.dashboardReasonDeleted;
    }

    public String dashboardReasonToggled() {
        return this.dashboardReasonToggled;
    }

    public String dashboardUnbanSuccess() {
        return this.dashboardUnbanSuccess;
    }

    public String dashboardUnmuteSuccess() {
        return this.dashboardUnmuteSuccess;
    }

    public String dashboardErrorLoadingPlayer() {
        return this.dashboardErrorLoadingPlayer;
    }

    public String dashboardPlayerNotFound() {
        return this.dashboardPlayerNotFound;
    }

    public String dashboardErrorLoadingReport() {
        return this.dashboardErrorLoadingReport;
    }

    public String dashboardReportNotFound() {
        return this.dashboardReportNotFound;
    }

    /**
     * The returned template still contains %.2f, so printing it without formatting shows the raw
     * placeholder.
     */
    public String dashboardBankBalance() {
        return this.dashboardBankBalance;
    }

    public String dashboardBankNoTransactions() {
        return this.dashboardBankNoTransactions;
    }

    public String dashboardBankTransactionEntry() {
        return this.dashboardBankTransactionEntry;
    }

    public String dashboardMarketEntry() {
        return this.dashboardMarketEntry;
    }

    public String dashboardStocksEmpty() {
        return this.dashboardStocksEmpty;
    }

    public String dashboardPortfolioEmpty() {
        return this.dashboardPortfolioEmpty;
    }

    public String dashboardPortfolioEntry() {
        return this.dashboardPortfolioEntry;
    }

    public String dashboardPortfolioUnknownStock() {
        return this.dashboardPortfolioUnknownStock;
    }

    public String dashboardMyStockEmpty() {
        return this.dashboardMyStockEmpty;
    }

    public String dashboardMyStockEntry() {
        return this.dashboardMyStockEntry;
    }

    public String dashboardManageStock() {
        return this.dashboardManageStock;
    }

    public String friendUsageAdd() {
        return this.friendUsageAdd;
    }

    public String friendUsageRemove() {
        return this.friendUsageRemove;
    }

    public String friendCannotAddSelf() {
        return this.friendCannotAddSelf;
    }

    public String friendLimitReached() {
        return this.friendLimitReached;
    }

    public String friendRequestSent() {
        return this.friendRequestSent;
    }

    /**
     * Returns the two-placeholder template; supplying only one argument to String.format throws a
     * MissingFormatArgumentException.
     */
    public String friendRequestReceived() {
        return this.friendRequestReceived;
    }

    public String friendRemoved() {
        return this.friendRemoved;
    }

    public String friendListEmpty() {
        return this.friendListEmpty;
    }

    public String friendListHeader() {
        return this.friendListHeader;
    }

    public String friendUnknownAction() { return this.friendUnknownAction; }

    public String friendRequestBlocked() {
        return this.friendRequestBlocked;
    }

    public String friendRequestAccepted() {
        return this.friendRequestAccepted;
    }

    public String friendRequestDenied() {
        return this.friendRequestDenied;
    }

    public String friendRequestBlockedSuccess() {
        return this.friendRequestBlockedSuccess;
    }

    public String friendRequestUnblocked() {
        return this.friendRequestUnblocked;
    }

    public String friendRequestsEmpty() {
        return this.friendRequestsEmpty;
    }

    /**
     * The same default text as friendSelected(), but read from a separate key.
     */
    public String friendRequestsSelected() {
        return this.friendRequestsSelected;
    }

    public String friendOnline() { return this.friendOnline; }
    public String friendOffline() { return this.friendOffline; }
    public String friendSelected() { return this.friendSelected; }
    public String friendTeleportDisabled() { return this.friendTeleportDisabled; }
    public String friendTeleportOffline() { return this.friendTeleportOffline; }

    public String moderationUnbanUsage() {
        return this.moderationUnbanUsage;
    }

    public String moderationUnmuteUsage() {
        return this.moderationUnmuteUsage;
    }

    public String moderationNotBanned() {
        return this.moderationNotBanned;
    }

    public String moderationNotMuted() {
        return this.moderationNotMuted;
    }

    /**
     * The /unban and /unmute texts quote the name ('%s'); the dashboard unban and unmute texts
     * show it without quotes, and each uses its own key.
     */
    public String moderationUnbanned() {
        return this.moderationUnbanned;
    }

    public String moderationUnmuted() {
        return this.moderationUnmuted;
    }

    public String moderationHistoryTitle() {
        return this.moderationHistoryTitle;
    }

    public String moderationHistoryEmpty() {
        return this.moderationHistoryEmpty;
    }

    /**
     * The template has five %s placeholders; surplus arguments are ignored by String.format, while
     * too few throw.
     */
    public String moderationHistoryEntry() {
        return this.moderationHistoryEntry;
    }

    public String staffDashboardTitle() {
        return this.staffDashboardTitle;
    }

    public String dashboardDesc() {
        return this.dashboardDesc;
    }

    /**
     * The %s in this text and in moderationReasonDisabled() takes the reason name, for example
     * "spam" gives "Moderation reason 'spam' enabled successfully."
     */
    public String moderationReasonEnabled() {
        return this.moderationReasonEnabled;
    }

    public String moderationReasonDisabled() {
        return this.moderationReasonDisabled;
    }

    public String moderationReasonAlreadyExists() {
        return this.moderationReasonAlreadyExists;
    }

    public String moderationReasonEnableDisableUsage() {
        return this.moderationReasonEnableDisableUsage;
    }

    public String reportUsage() {
        return this.reportUsage;
    }

    public String reportSuccess() {
        return this.reportSuccess;
    }

    public String reportStaffNotification() {
        return this.reportStaffNotification;
    }

    public String reportAvailableReasons() {
        return this.reportAvailableReasons;
    }

    /**
     * Takes the reason name first, then the type. For example, ("spam", "MUTE") gives "Moderation
     * reason 'spam' for type 'MUTE' has been added."
     */
    public String moderationReasonAdded() {
        return this.moderationReasonAdded;
    }

    public String moderationReasonRemoved() {
        return this.moderationReasonRemoved;
    }

    public String moderationReasonNotFound() {
        return this.moderationReasonNotFound;
    }

    public String moderationReasonUsage() {
        return this.moderationReasonUsage;
    }

    public String moderationReasonAddUsage() {
        return this.moderationReasonAddUsage;
    }

    /**
     * Takes two strings, the action and then the target. For example, ("BAN", "Kai") gives
     * "Moderation action BAN against Kai successful."
     */
    public String moderationActionSuccess() {
        return this.moderationActionSuccess;
    }

    /**
     * The texts from this getter and moderationPlayerMuted() contain \n, so they span several
     * lines when shown where line breaks are honoured.
     */
    public String moderationPlayerBanned() {
        return this.moderationPlayerBanned;
    }

    public String moderationPlayerMuted() {
        return this.moderationPlayerMuted;
    }

    public String moderationBanUsage() {
        return this.moderationBanUsage;
    }

    public String moderationMuteUsage() {
        return this.moderationMuteUsage;
    }

    public String moderationWarnUsage() {
        return this.moderationWarnUsage;
    }

    /**
     * Takes the id or name as typed, then the type. For example, ("3", "MUTE") gives "No
     * moderation reason with ID or name '3' found for type MUTE."
     */
    public String moderationIdNotFound() {
        return this.moderationIdNotFound;
    }
}
