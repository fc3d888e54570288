/*
 * Collects the permission node strings checked across the plugin, grouped by feature prefix, plus
 * one fixed UUID. The class has no methods: callers such as StaffDashboardCommand pass a constant
 * to hasPermission. Each String field is a compile-time constant, so Java copies its value into
 * every class that uses it; changing a value needs those classes recompiled and also changes the
 * node that server admins must grant.
 */
package ch.obvotro.permissions;

import java.util.UUID;

public class PermissionsManager
{
    // Minerva / Moderation
    public static final String PLAYER_INFO = "obvotro.minerva.playerinfo";
    /**
     * Nothing in this class links a node to the nodes that extend its text; any parent-child
     * effect of the shared obvotro.minerva prefix comes from the permission system that checks
     * them.
     */
    public static final String DUTY_USE = "obvotro.minerva.duty";
    public static final String REPORTS_REASON_MANAGE = "obvotro.minerva.reportsreason";
    public static final String REPORT_CREATE = "obvotro.minerva.report";
    public static final String REPORT_RECEIVE = "obvotro.minerva.report.receive";
    public static final String MODERATION_MANAGE = "obvotro.minerva.moderation.manage";
    public static final String BAN_PLAYER = "obvotro.minerva.ban";
    public static final String MUTE_PLAYER = "obvotro.minerva.mute";
    public static final String WARN_PLAYER = "obvotro.minerva.warn";
    public static final String VIEW_HISTORY = "obvotro.minerva.history";

    /**
     * StaffDashboardCommand checks this before opening the page. It sits outside the
     * obvotro.minerva.dashboard prefix that the per-tab nodes below share, so it is not a
     * parent of them.
     */
    public static final String STAFF_DASHBOARD_ACCESS = "obvotro.minerva.staffdashboard";
    /**
     * DASHBOARD_REPORTS_MANAGE and DASHBOARD_REPORTS_HISTORY extend this string by one segment,
     * while DASHBOARD_REASONS_MANAGE and DASHBOARD_PLAYERS_VIEW sit beside it under
     * obvotro.minerva.dashboard.
     */
    public static final String DASHBOARD_REPORTS_VIEW = "obvotro.minerva.dashboard.reports";
    public static final String DASHBOARD_REPORTS_MANAGE = "obvotro.minerva.dashboard.reports.manage";
    public static final String DASHBOARD_REASONS_MANAGE = "obvotro.minerva.dashboard.reasons";
    public static final String DASHBOARD_PLAYERS_VIEW = "obvotro.minerva.dashboard.players";
    public static final String DASHBOARD_REPORTS_HISTORY = "obvotro.minerva.dashboard.reports.history";

    // Utility
    public static final String UTIL_FLY = "obvotro.utility.fly";
    public static final String UTIL_HEAL = "obvotro.utility.heal";
    /**
     * Each *_OTHER constant is a separate string from its base node, e.g. obvotro.utility.heal
     * versus obvotro.utility.heal.other, so the two are checked and granted independently unless
     * the permission system treats the prefix as a parent.
     */
    public static final String UTIL_HEAL_OTHER = "obvotro.utility.heal.other";
    public static final String UTIL_GOD = "obvotro.utility.god";
    public static final String UTIL_GOD_OTHER = "obvotro.utility.god.other";
    public static final String UTIL_MSG = "obvotro.utility.msg";
    public static final String UTIL_SOCIALSPY = "obvotro.utility.socialspy";
    public static final String UTIL_BROADCAST = "obvotro.utility.broadcast";
    public static final String UTIL_TPA = "obvotro.utility.tpa";
    public static final String UTIL_TPAHERE = "obvotro.utility.tpahere";
    public static final String UTIL_TPACCEPT = "obvotro.utility.tpaccept";
    public static final String UTIL_TPDENY = "obvotro.utility.tpdeny";
    public static final String UTIL_TELEPORT = "obvotro.utility.teleport";
    public static final String UTIL_LIST = "obvotro.utility.list";
    public static final String UTIL_NEAR = "obvotro.utility.near";
    public static final String UTIL_TOP = "obvotro.utility.top";
    public static final String UTIL_CLEAR = "obvotro.utility.clear";
    public static final String UTIL_CLEAR_OTHER = "obvotro.utility.clear.other";
    public static final String UTIL_INVSEE = "obvotro.utility.invsee";
    public static final String UTIL_REPAIR = "obvotro.utility.repair";
    public static final String UTIL_REPAIR_OTHER = "obvotro.utility.repair.other";
    public static final String UTIL_ITEM = "obvotro.utility.item";
    public static final String UTIL_GIVE = "obvotro.utility.give";
    public static final String UTIL_AFK = "obvotro.utility.afk";
    public static final String UTIL_TIME = "obvotro.utility.time";
    public static final String UTIL_KILL = "obvotro.utility.kill";
    public static final String UTIL_KILL_OTHER = "obvotro.utility.kill.others";
    public static final String UTIL_VANISH = "obvotro.utility.vanish";
    public static final String UTIL_VANISH_OTHER = "obvotro.utility.vanish.other";

    // Economy
    public static final String ECO_MONEY = "obvotro.economy.money";
    public static final String ECO_PAY = "obvotro.economy.pay";
    public static final String ECO_ADMIN = "obvotro.economy.admin";
    public static final String ECO_DASHBOARD = "obvotro.economy.dashboard";
    public static final String ECO_ROLLBACK = "obvotro.economy.rollback";

    // Stock Markets
    public static final String STOCKMARKET_DASHBOARD = "obvotro.stockmarket.dashboard";
    public static final String STOCKMARKET_CREATE = "obvotro.stockmarket.create";
    public static final String STOCKMARKET_ADMIN = "obvotro.stockmarket.admin";
    /**
     * The bypass nodes share obvotro.stockmarket.bypass as a common prefix, with a final segment
     * naming what is bypassed.
     */
    public static final String STOCKMARKET_BYPASS_COOLDOWN = "obvotro.stockmarket.bypass.cooldown";
    public static final String STOCKMARKET_BYPASS_LIMITS = "obvotro.stockmarket.bypass.limits";
    public static final String STOCKMARKET_DIVIDEND_TRIGGER = "obvotro.stockmarket.dividend.trigger";
    public static final String STOCKMARKET_BYPASS_FEDERALBANK = "obvotro.stockmarket.bypass.federalbank";

    // Constants / default UUIDs
    public static final UUID FEDERAL_BANK_UUID = UUID.fromString("00000000-0000-0000-0000-000000000000");
}
