/*
 * Renders an interactive economy page and redraws parts of it in response to button events. build
 * lays out the initial view, which is the viewer's balance plus page 0 of their history, and binds
 * the tab buttons. Each click returns as EconomyDashboardPageEventData through handleDataEvent,
 * which rebuilds only the requested area into fresh builders and pushes them with sendUpdate. The
 * three area builders all start with hideAll, and renderHistoryList draws rows for both the
 * viewer's own view and an admin's per-player view. Admin permission is checked again on each
 * admin event, not only when the tab is bound.
 */
package ch.obvotro.economy;

import ch.obvotro.database.economy.EconomyDataService;
import ch.obvotro.database.economy.TransactionData;
import ch.obvotro.database.player.PlayerData;
import ch.obvotro.database.player.PlayerDataService;
import ch.obvotro.lang.Langs;
import ch.obvotro.messages.PrefixManager;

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

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

/**
 * Dashboard showing the viewer's balance and transaction history, eight rows per page. Holders of
 * obvotro.economy.admin also get a list of all players and a per-player history with rollback
 * buttons.
 */
public class EconomyDashboardPage extends InteractiveCustomUIPage<EconomyDashboardPageEventData> {

    /**
     * Appended first in build, so every selector set below, such as #HistoryList or #AdminTab,
     * must exist in this layout.
     */
    public static final String LAYOUT = "Minerva/EconomyDashboard.ui";

    /**
     * Supplies the UUID for the balance label and the default history, while admin views pass a
     * separate target UUID instead.
     */
    private final PlayerRef playerRef;

    public EconomyDashboardPage(PlayerRef playerRef) {
        super(playerRef, CustomPageLifetime.CanDismiss, EconomyDashboardPageEventData.CODEC);
        this.playerRef = playerRef;
    }

    @Override
    public void build(@NonNullDecl Ref<EntityStore> ref, @NonNullDecl UICommandBuilder builder, @NonNullDecl UIEventBuilder eventBuilder, @NonNullDecl Store<EntityStore> store) {
        builder.append(LAYOUT);

        Player player = store.getComponent(ref, Player.getComponentType());
        // A missing Player component counts as non-admin, so the admin tab gets no binding.
        boolean isAdmin = player != null && player.hasPermission("obvotro.economy.admin");

        // Admin tab, only for admins
        if (isAdmin) {
            builder.set("#AdminTab.Visible", true);
            eventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#AdminTab",
                    new EventData().append("Action", "switch_tab").append("Tab", "admin"), false);
        }

        // History tab
        eventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#HistoryTab",
                new EventData().append("Action", "switch_tab").append("Tab", "history"), false);

        // Initial View
        updateBalance(builder);
        buildHistory(builder, eventBuilder, 0);
    }

    private void updateBalance(UICommandBuilder builder) {
        BigDecimal bal = EconomyDataService.getBalance(playerRef.getUuid());
        builder.set("#BalanceLabel.Text", "Balance: " + MoneyCommand.format(bal.doubleValue()));
    }

    /**
     * Every area builder calls this first, so switching views never leaves two areas shown at
     * once.
     */
    private void hideAll(UICommandBuilder builder) {
        builder.set("#HistoryArea.Visible", false);
        builder.set("#AdminArea.Visible", false);
        builder.set("#AdminDetailArea.Visible", false);
    }

    private void buildHistory(UICommandBuilder builder, UIEventBuilder eventBuilder, int page) {
        hideAll(builder);
        builder.set("#HistoryArea.Visible", true);
        // Clearing matters because renderHistoryList addresses rows by index from [0], and
        // leftover rows would make those indices point at old entries.
        builder.clear("#HistoryList");

        List<TransactionData> history = EconomyDataService.getHistory(playerRef.getUuid());
        renderHistoryList(builder, eventBuilder, history, "#HistoryList", page, false, playerRef.getUuid());

        // Pagination
        int totalItems = history.size();
        int pageSize = 8;
        // For example, 17 transactions give ceil(17 / 8) = 3 pages. An empty history gives 0,
        // which is raised to 1, so the label reads Page 1/1 and neither arrow is shown.
        int totalPages = Math.max(1, (int) Math.ceil((double) totalItems / pageSize));

        builder.set("#HistoryPageLabel.Text", "Page " + (page + 1) + "/" + totalPages);
        // Each arrow is shown and bound only when a neighbouring page exists, and its Page value
        // is the target index as a string, parsed back in handleDataEvent.
        builder.set("#HistoryPrev.Visible", page > 0);
        if (page > 0) {
            eventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#HistoryPrev",
                    new EventData().append("Action", "history_page").append("Page", String.valueOf(page - 1)), false);
        }

        builder.set("#HistoryNext.Visible", page < totalPages - 1);
        if (page < totalPages - 1) {
            eventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#HistoryNext",
                    new EventData().append("Action", "history_page").append("Page", String.valueOf(page + 1)), false);
        }
    }

    /**
     * Appends one TransactionEntry row per item of the requested page. viewer decides the sign and
     * colour of each amount and is also the TargetUuid sent with a rollback request.
     */
    private void renderHistoryList(UICommandBuilder builder, UIEventBuilder eventBuilder, List<TransactionData> history, String container, int page, boolean canRollback, UUID viewer) {
        int pageSize = 8;
        int start = page * pageSize;
        // For page 2 of 17 items, start is 16 and end is min(24, 17) = 17, so one row is drawn. A
        // page past the end gives start >= end and draws nothing.
        int end = Math.min(start + pageSize, history.size());
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM HH:mm");

        for (int i = start; i < end; i++) {
            TransactionData trans = history.get(i);
            // The index is relative to this page, so the first row drawn is always [0].
            String selector = container + "[" + (i - start) + "]";

            builder.append(container, "Minerva/TransactionEntry.ui");

            String amountStr = MoneyCommand.format(trans.getAmount().doubleValue());
            String color = "#ffffff";
            String prefix = "";

            // Receiver is checked first, so a transaction where the viewer is both sender and
            // receiver shows as a green +. One where the viewer is on neither side stays white
            // with no sign.
            if (trans.getReceiver() != null && trans.getReceiver().equals(viewer)) {
                color = "#55ff55"; // Green
                prefix = "+";
            } else if (trans.getSender() != null && trans.getSender().equals(viewer)) {
                color = "#ff5555"; // Red
                prefix = "-";
            }

            String rb = trans.isRolledBack() ? " [ROLLED BACK]" : "";
            String type = trans.getType();
            // Converts the stored seconds to the milliseconds Date expects. The pattern has no
            // year and uses the JVM default time zone.
            String date = sdf.format(new Date(trans.getTimestamp() * 1000L));

            // Text construction
            builder.set(selector + " #TransInfo.Text", date + " | " + type + " | " + prefix + amountStr + rb);

            // Color
            builder.set(selector + " #TransInfo.Style.TextColor", color);

            // Buttons appear only where canRollback is set, which is the admin detail view, and
            // only on entries not yet rolled back.
            if (canRollback && !trans.isRolledBack()) {
                builder.set(selector + " #RollbackButton.Visible", true);
                eventBuilder.addEventBinding(CustomUIEventBindingType.Activating, selector + " #RollbackButton",
                        new EventData().append("Action", "rollback")
                                .append("TransId", String.valueOf(trans.getId()))
                                .append("TargetUuid", viewer.toString()), false);
            }
        }
    }

    /**
     * Lists every known player with their balance, binding each row to open that player's detail
     * view. This costs one balance lookup per player on every redraw.
     */
    private void buildAdminPlayers(UICommandBuilder builder, UIEventBuilder eventBuilder) {
        hideAll(builder);
        builder.set("#AdminArea.Visible", true);
        builder.clear("#PlayerList");

        List<PlayerData> players = PlayerDataService.getAllPlayers();
        for (int i = 0; i < players.size(); i++) {
            PlayerData p = players.get(i);
            String selector = "#PlayerList[" + i + "]";
            builder.append("#PlayerList", "Minerva/ReportEntry.ui");
            BigDecimal bal = EconomyDataService.getBalance(p.getUuid());
            builder.set(selector + ".Text", p.getDisplayName() + " - Balance: " + MoneyCommand.format(bal.doubleValue()));
            eventBuilder.addEventBinding(CustomUIEventBindingType.Activating, selector,
                    new EventData().append("Action", "admin_view_player").append("TargetUuid", p.getUuid().toString()), false);
        }
    }

    private void buildAdminDetail(UICommandBuilder builder, UIEventBuilder eventBuilder, UUID targetUuid) {
        hideAll(builder);
        builder.set("#AdminDetailArea.Visible", true);
        builder.clear("#AdminDetailList");

        PlayerData data = PlayerDataService.getByUUID(targetUuid);
        // Falls back to the raw UUID in the title when no player record exists.
        Object name = data != null ? data.getDisplayName() : targetUuid;
        builder.set("#AdminDetailTitle.Text", "History for " + name);

        List<TransactionData> history = EconomyDataService.getHistory(targetUuid);
        // Page is fixed at 0 and no paging is bound, so the detail view shows at most the first
        // eight entries of the target's history.
        renderHistoryList(builder, eventBuilder, history, "#AdminDetailList", 0, true, targetUuid);

        eventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#AdminDetailBack",
                new EventData().append("Action", "switch_tab").append("Tab", "admin"), false);
    }

    /**
     * Each event builds fresh builders, so only the area chosen here changes. An unknown action or
     * a failed permission check sends an empty update.
     */
    @Override
    public void handleDataEvent(@NonNullDecl Ref<EntityStore> ref, @NonNullDecl Store<EntityStore> store, @NonNullDecl EconomyDashboardPageEventData data) {
        Player player = store.getComponent(ref, Player.getComponentType());
        UICommandBuilder builder = new UICommandBuilder();
        UIEventBuilder eventBuilder = new UIEventBuilder();

        if ("switch_tab".equals(data.action)) {
            if ("history".equals(data.tab)) buildHistory(builder, eventBuilder, 0);
            else if ("admin".equals(data.tab) && player != null && player.hasPermission("obvotro.economy.admin")) {
                buildAdminPlayers(builder, eventBuilder);
            }
        } else if ("history_page".equals(data.action)) {
            int page = 0;
            try {
                // A missing or non-numeric Page falls back to page 0 instead of failing the event.
                page = Integer.parseInt(data.page);
            } catch (Exception e) {
            }
            buildHistory(builder, eventBuilder, page);
        } else if ("admin_view_player".equals(data.action) && data.targetUuid != null && player != null && player.hasPermission("obvotro.economy.admin")) {
            buildAdminDetail(builder, eventBuilder, UUID.fromString(data.targetUuid));
        } else if ("rollback".equals(data.action) && data.transId != null && player != null && player.hasPermission("obvotro.economy.rollback")) {
            int id = Integer.parseInt(data.transId);
            boolean success = EconomyDataService.rollback(id);
            if (success) {
                String prefix = PrefixManager.economy();
                player.sendMessage(Message.raw(prefix + String.format(Langs.economy().rollbackSuccess(), id)));
            } else {
                String prefix = PrefixManager.economy();
                player.sendMessage(Message.raw(prefix + Langs.economy().rollbackFailed()));
            }
            // Redraws the detail view from freshly loaded history, so the rows reflect the
            // rollback result.
            if (data.targetUuid != null) buildAdminDetail(builder, eventBuilder, UUID.fromString(data.targetUuid));
        }

        sendUpdate(builder, eventBuilder, false);
    }
}
