/*
 * Shows one player a stock-market page with three tabs (the market listing, the player's holdings,
 * and the companies the player owns) and acts on the events it binds to its buttons. build lays
 * out the tab named by currentTab at page 0. handleDataEvent decodes each event, runs a buy, sell,
 * limit order or split through StockDataService and EconomyDataService, then reopens this same
 * page instance. Prev and Next events instead rebuild the layout into fresh builders for the
 * requested page and push it with sendUpdate. Buys and sells from every instance share one static
 * cooldown map keyed by player UUID.
 */
package ch.obvotro.stockmarket;

import ch.obvotro.config.Configs;
import ch.obvotro.database.economy.EconomyDataService;
import ch.obvotro.database.stockmarket.LimitOrder;
import ch.obvotro.database.stockmarket.PlayerStockData;
import ch.obvotro.database.stockmarket.StockData;
import ch.obvotro.database.stockmarket.StockDataService;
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
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StockMarketPage extends InteractiveCustomUIPage<StockMarketPageEventData> {

    /**
     * Appended first both in build and in the paging rebuild, so every selector set afterwards
     * must exist in this layout.
     */
    public static final String LAYOUT = "Minerva/StockMarket.ui";

    private final PlayerRef playerRef;
    /**
     * Set only by switch_tab events and kept because the page reopens itself. build treats any
     * value other than "stocks" or "portfolio", including null, as the owner tab. Paging events
     * leave it unchanged.
     */
    private String currentTab = "stocks";

    /**
     * Static, so it is shared by all page instances. It maps a player UUID to the
     * epoch-millisecond time of that player's last completed buy or sell. A missing entry reads as
     * 0L, which lets a first trade through.
     */
    private static final Map<UUID, Long> tradeCooldowns = new HashMap<>();

    public StockMarketPage(PlayerRef playerRef) {
        // The CODEC decodes each bound EventData payload into StockMarketPageEventData before
        // handleDataEvent sees it.
        super(playerRef, CustomPageLifetime.CanDismiss, StockMarketPageEventData.CODEC);
        this.playerRef = playerRef;
    }

    /**
     * Lays out the whole page for currentTab and always starts its list at page 0. Other pages are
     * reached only through the _prev/_next path in handleDataEvent.
     */
    public void build(Ref<EntityStore> ref, UICommandBuilder builder, UIEventBuilder eventBuilder, Store<EntityStore> store) {
        builder.append(LAYOUT);
        
        builder.set("#DashboardTitle.Text", Langs.stockmarket().dashboardTitle());

        // Each tab button sends switch_tab with its Tab value, which handleDataEvent copies into
        // currentTab.
        eventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#TabStocks", 
            new EventData().append("Action", "switch_tab").append("Tab", "stocks"), false);
        eventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#TabPortfolio", 
            new EventData().append("Action", "switch_tab").append("Tab", "portfolio"), false);
        eventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#TabOwner", 
            new EventData().append("Action", "switch_tab").append("Tab", "owner"), false);

        // Formatted through double with two decimals, so a balance of 1234.5 shows as "Balance:
        // 1234.50$".
        BigDecimal balance = EconomyDataService.getBalance(playerRef.getUuid());
        builder.set("#BalanceLabel.Text", "Balance: " + String.format("%.2f$", balance.doubleValue()));

        // The owner tab is set visible only when the player owns at least one company. Otherwise
        // its visibility is left to the layout. The same list is reused for the owner panel.
        List<StockData> myCompanies = StockDataService.getStocksByOwner(playerRef.getUuid());
        if (!myCompanies.isEmpty()) {
            builder.set("#TabOwner.Visible", true);
        }

        // Exactly one of the three areas is made visible in each branch.
        if ("stocks".equals(currentTab)) {
            builder.set("#StockArea.Visible", true);
            builder.set("#PortfolioArea.Visible", false);
            builder.set("#OwnerArea.Visible", false);
            buildStockList(builder, eventBuilder, 0);
        } else if ("portfolio".equals(currentTab)) {
            builder.set("#StockArea.Visible", false);
            builder.set("#PortfolioArea.Visible", true);
            builder.set("#OwnerArea.Visible", false);
            buildPortfolio(builder, eventBuilder, 0);
        } else {
            builder.set("#StockArea.Visible", false);
            builder.set("#PortfolioArea.Visible", false);
            builder.set("#OwnerArea.Visible", true);
            buildOwnerPanel(builder, eventBuilder, myCompanies, 0);
        }
    }

    /**
     * Paging is clamped into range. With 12 listed stocks, totalPages is ceil(12/5) = 3. A
     * requested page 7 becomes 2, which shows rows 10 and 11 and the label "Page 3/3". With no
     * stocks there is still one empty page.
     */
    private void buildStockList(UICommandBuilder builder, UIEventBuilder eventBuilder, int page) {
        // Cleared first so that child indices restart at 0 and rows from an earlier page do not
        // remain.
        builder.clear("#StockList");
        List<StockData> stocks = StockDataService.getAllStocks();
        // Sold-out stocks are not listed, so they are left out before the pages are counted.
        stocks.removeIf(stock -> stock.getAvailableShares() <= 0);
        
        int total = stocks.size();
        int pageSize = 5;
        int totalPages = Math.max(1, (int) Math.ceil((double) total / pageSize));
        if (page < 0) page = 0;
        if (page >= totalPages) page = totalPages - 1;

        builder.set("#StockPageLabel.Text", "Page " + (page + 1) + "/" + totalPages);

        // end is cut at total, so the last page may hold fewer than five rows.
        int start = page * pageSize;
        int end = Math.min(start + pageSize, total);

        // Entries are indexed by how many were appended
        int appended = 0;
        for (int i = start; i < end; i++) {
            StockData stock = stocks.get(i);

            int idx = appended++;
            String selector = "#StockList[" + idx + "]";
            
            builder.append("#StockList", "Minerva/ReportEntry.ui");
            
            // Compares the current price with the last price. Equal prices get no tag.
            String trend = "";
            if (stock.getPrice().compareTo(stock.getLastPrice()) > 0) trend = " [UP]";
            else if (stock.getPrice().compareTo(stock.getLastPrice()) < 0) trend = " [DOWN]";

            // For example "Acme (ACM) - Price: 12.50$ [UP]".
            String text = String.format("%s (%s) - Price: %.2f$%s", stock.getName(), stock.getSymbol(), stock.getPrice().doubleValue(), trend);
            builder.set(selector + ".Text", text);

            // A left activation buys one share through buy_prompt, and a right click places a
            // fixed limit buy. Both carry the id as a string that parseStockId turns back into a
            // number.
            eventBuilder.addEventBinding(CustomUIEventBindingType.Activating, selector, 
                new EventData().append("Action", "buy_prompt").append("StockId", String.valueOf(stock.getId())), false);
            eventBuilder.addEventBinding(CustomUIEventBindingType.RightClicking, selector,
                new EventData().append("Action", "place_limit_buy").append("StockId", String.valueOf(stock.getId())), false);
        }

        // Prev and Next are bound only when a target page exists. Page carries the target index,
        // and the "market" prefix sends the event back to this list.
        builder.set("#StockPrev.Visible", page > 0);
        if (page > 0) eventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#StockPrev", new EventData().append("Action", "market_prev").append("Page", String.valueOf(page - 1)), false);
        builder.set("#StockNext.Visible", page < totalPages - 1);
        if (page < totalPages - 1) eventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#StockNext", new EventData().append("Action", "market_next").append("Page", String.valueOf(page + 1)), false);
    }

    /**
     * Lists every stock in which the player holds more than zero shares. Ownership is looked up
     * once per stock, and the full holding is fetched again for each row shown.
     */
    private void buildPortfolio(UICommandBuilder builder, UIEventBuilder eventBuilder, int page) {
        builder.clear("#PortfolioList");
        List<StockData> allStocks = StockDataService.getAllStocks();
        
        List<StockData> ownedStocks = new ArrayList<>();
        for (StockData s : allStocks) {
            if (StockDataService.getSharesOwned(playerRef.getUuid(), s.getId()) > 0) ownedStocks.add(s);
        }

        int total = ownedStocks.size();
        int pageSize = 5;
        int totalPages = Math.max(1, (int) Math.ceil((double) total / pageSize));
        if (page < 0) page = 0;
        if (page >= totalPages) page = totalPages - 1;

        builder.set("#PortfolioPageLabel.Text", "Page " + (page + 1) + "/" + totalPages);

        // With no holdings, a single placeholder row is written at index 0 and no event is bound
        // to it.
        if (total == 0) {
            builder.append("#PortfolioList", "Minerva/ReportEntry.ui");
            builder.set("#PortfolioList[0].Text", "You don't own any stocks.");
        } else {
            int start = page * pageSize;
            int end = Math.min(start + pageSize, total);

            for (int i = start; i < end; i++) {
                StockData stock = ownedStocks.get(i);
                PlayerStockData psd = StockDataService.getPlayerStock(playerRef.getUuid(), stock.getId());
                int owned = psd.getShares();
                
                // The list was cleared, so the first row of each page is child 0.
                int idx = i - start;
                String selector = "#PortfolioList[" + idx + "]";
                
                builder.append("#PortfolioList", "Minerva/ReportEntry.ui");
                
                String trend = "";
                if (stock.getPrice().compareTo(stock.getLastPrice()) > 0) trend = " [UP]";
                else if (stock.getPrice().compareTo(stock.getLastPrice()) < 0) trend = " [DOWN]";

                // Unrealized P/L is compared at the current price. For example, 4 shares at price
                // 12.00 with an average of 10.00 give 48.00 - 40.00 = 8.00.
                BigDecimal currentVal = stock.getPrice().multiply(BigDecimal.valueOf(owned));
                BigDecimal costBasis = psd.getAverageBuyPrice().multiply(BigDecimal.valueOf(owned));
                BigDecimal unrealizedPL = currentVal.subtract(costBasis);
                
                String text = String.format("%s (%s) - Owned: %d - Avg: %.2f$ - P/L: %.2f$%s", 
                    stock.getName(), stock.getSymbol(), owned, psd.getAverageBuyPrice().doubleValue(), unrealizedPL.doubleValue(), trend);
                builder.set(selector + ".Text", text);

                // A left activation sells one share, and a right click places a fixed limit sell.
                eventBuilder.addEventBinding(CustomUIEventBindingType.Activating, selector, 
                    new EventData().append("Action", "sell_prompt").append("StockId", String.valueOf(stock.getId())), false);
                eventBuilder.addEventBinding(CustomUIEventBindingType.RightClicking, selector,
                    new EventData().append("Action", "place_limit_sell").append("StockId", String.valueOf(stock.getId())), false);
            }
        }

        builder.set("#PortfolioPrev.Visible", page > 0);
        if (page > 0) eventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#PortfolioPrev", new EventData().append("Action", "portfolio_prev").append("Page", String.valueOf(page - 1)), false);
        builder.set("#PortfolioNext.Visible", page < totalPages - 1);
        if (page < totalPages - 1) eventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#PortfolioNext", new EventData().append("Action", "portfolio_next").append("Page", String.valueOf(page + 1)), false);
    }

    /**
     * Uses the owned-company list loaded by the caller instead of querying it again.
     */
    private void buildOwnerPanel(UICommandBuilder builder, UIEventBuilder eventBuilder, List<StockData> myCompanies, int page) {
        builder.clear("#OwnerStockList");
        
        int total = myCompanies.size();
        int pageSize = 5;
        int totalPages = Math.max(1, (int) Math.ceil((double) total / pageSize));
        if (page < 0) page = 0;
        if (page >= totalPages) page = totalPages - 1;

        builder.set("#OwnerPageLabel.Text", "Page " + (page + 1) + "/" + totalPages);

        int start = page * pageSize;
        int end = Math.min(start + pageSize, total);

        for (int i = start; i < end; i++) {
            StockData stock = myCompanies.get(i);
            int idx = i - start;
            String selector = "#OwnerStockList[" + idx + "]";
            
            builder.append("#OwnerStockList", "Minerva/ReportEntry.ui");
            // Shares shows available over total. The BigDecimal price is passed straight to %.2f,
            // which formats it directly.
            String text = String.format("%s (%s) - Shares: %d/%d - Price: %.2f$ [CLICK TO SPLIT]", 
                stock.getName(), stock.getSymbol(), stock.getAvailableShares(), stock.getTotalShares(), stock.getPrice());
            builder.set(selector + ".Text", text);
            
            // Activating a row requests a split. handleSplit checks ownership again before acting.
            eventBuilder.addEventBinding(CustomUIEventBindingType.Activating, selector, 
                new EventData().append("Action", "split_stock").append("StockId", String.valueOf(stock.getId())), false);
        }

        builder.set("#OwnerPrev.Visible", page > 0);
        if (page > 0) eventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#OwnerPrev", new EventData().append("Action", "owner_prev").append("Page", String.valueOf(page - 1)), false);
        builder.set("#OwnerNext.Visible", page < totalPages - 1);
        if (page < totalPages - 1) eventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#OwnerNext", new EventData().append("Action", "owner_next").append("Page", String.valueOf(page + 1)), false);
    }

    /**
     * Dispatches on data.action and ignores events from an entity without a Player component.
     * Every action branch except paging reopens this same instance, so currentTab survives the
     * rebuild.
     */
    @Override
    public void handleDataEvent(Ref<EntityStore> ref, Store<EntityStore> store, StockMarketPageEventData data) {
        Player player = store.getComponent(ref, Player.getComponentType());
        if (player == null) return;

        if ("switch_tab".equals(data.action)) {
            // The tab name is stored exactly as received.
            currentTab = data.tab;
            player.getPageManager().openCustomPage(ref, store, this);
        } else if ("buy_prompt".equals(data.action)) {
            // An id that cannot be parsed returns without reopening the page. Otherwise exactly
            // one share is bought.
            Integer stockId = parseStockId(data.stockId);
            if (stockId == null) return;
            handleBuy(player, stockId, 1);
            player.getPageManager().openCustomPage(ref, store, this);
        } else if ("sell_prompt".equals(data.action)) {
            Integer stockId = parseStockId(data.stockId);
            if (stockId == null) return;
            handleSell(player, stockId, 1);
            player.getPageManager().openCustomPage(ref, store, this);
        } else if ("place_limit_buy".equals(data.action)) {
            Integer stockId = parseStockId(data.stockId);
            // The order is created only for a stock that exists, always for 10 shares at 90,
            // whatever the current price is.
            if (stockId == null || StockDataService.getStock(stockId) == null) return;
            StockDataService.createLimitOrder(stockId, playerRef.getUuid(), LimitOrder.OrderType.BUY, 10, BigDecimal.valueOf(90L));
            player.sendMessage(Message.raw(PrefixManager.stockmarket() + " Limit Buy Order placed for 10 shares at 90.00$"));
            player.getPageManager().openCustomPage(ref, store, this);
        } else if ("place_limit_sell".equals(data.action)) {
            Integer stockId = parseStockId(data.stockId);
            if (stockId == null || StockDataService.getStock(stockId) == null) return;
            // Always 10 shares at 110. The message text repeats these fixed figures.
            StockDataService.createLimitOrder(stockId, playerRef.getUuid(), LimitOrder.OrderType.SELL, 10, BigDecimal.valueOf(110L));
            player.sendMessage(Message.raw(PrefixManager.stockmarket() + " Limit Sell Order placed for 10 shares at 110.00$"));
            player.getPageManager().openCustomPage(ref, store, this);
        } else if ("split_stock".equals(data.action)) {
            Integer stockId = parseStockId(data.stockId);
            if (stockId == null) return;
            // The page is reopened whether or not handleSplit went ahead.
            handleSplit(player, stockId);
            player.getPageManager().openCustomPage(ref, store, this);
        } else if (data.action != null && (data.action.endsWith("_prev") || data.action.endsWith("_next"))) {
            // These lines repeat build's header, balance and tab bindings, so the update sent
            // below carries them along with the requested page.
            UICommandBuilder builder = new UICommandBuilder();
            UIEventBuilder eventBuilder = new UIEventBuilder();
            int page = 0;
            // Page falls back to 0 when it is missing or not a number. Values out of range are
            // clamped by the list builders.
            try { if (data.page != null) page = Integer.parseInt(data.page); } catch (NumberFormatException ignored) {}
            
            builder.append(LAYOUT);
            builder.set("#DashboardTitle.Text", Langs.stockmarket().dashboardTitle());

            eventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#TabStocks", new EventData().append("Action", "switch_tab").append("Tab", "stocks"), false);
            eventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#TabPortfolio", new EventData().append("Action", "switch_tab").append("Tab", "portfolio"), false);
            eventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#TabOwner", new EventData().append("Action", "switch_tab").append("Tab", "owner"), false);

            BigDecimal balance = EconomyDataService.getBalance(playerRef.getUuid());
            builder.set("#BalanceLabel.Text", "Balance: " + String.format("%.2f$", balance.doubleValue()));
            
            List<StockData> myCompanies = StockDataService.getStocksByOwner(playerRef.getUuid());
            if (!myCompanies.isEmpty()) {
                builder.set("#TabOwner.Visible", true);
            }

            if (data.action.startsWith("market")) {
                builder.set("#StockArea.Visible", true);
                builder.set("#PortfolioArea.Visible", false);
                builder.set("#OwnerArea.Visible", false);
                buildStockList(builder, eventBuilder, page);
            } else if (data.action.startsWith("portfolio")) {
                builder.set("#StockArea.Visible", false);
                builder.set("#PortfolioArea.Visible", true);
                builder.set("#OwnerArea.Visible", false);
                buildPortfolio(builder, eventBuilder, page);
            } else if (data.action.startsWith("owner")) {
                builder.set("#StockArea.Visible", false);
                builder.set("#PortfolioArea.Visible", false);
                builder.set("#OwnerArea.Visible", true);
                buildOwnerPanel(builder, eventBuilder, myCompanies, page);
            }
            // currentTab is not changed here, so a later reopen returns to page 0 of the tab it
            // names.
            sendUpdate(builder, eventBuilder, false);
        }
    }

    /**
     * Returns null for a null or non-integer string. Every caller treats null as "ignore this
     * event".
     */
    private static Integer parseStockId(String value) {
        if (value == null) return null;
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Only the recorded owner may split. A stock with no owner fails the check. The message uses
     * the name read before the split.
     */
    private void handleSplit(Player player, int stockId) {
        StockData stock = StockDataService.getStock(stockId);
        if (stock == null || stock.getOwner() == null || !stock.getOwner().equals(playerRef.getUuid())) return;
        StockDataService.splitStock(stockId, 2, 1);
        String stockPrefix = PrefixManager.stockmarket();
        player.sendMessage(Message.raw(stockPrefix + String.format(Langs.stockmarket().splitSuccess(), stock.getName())));
    }

    /**
     * The steps run in this order: cooldown, share availability, the new price, fee, reading the
     * holding, charging the player, then writing the holding, share count and price. Nothing is
     * written until removeMoney succeeds.
     */
    private void handleBuy(Player player, int stockId, int shares) {
        StockData stock = StockDataService.getStock(stockId);
        if (stock == null) return;

        // With a 5-second cooldown and a last trade 3000 ms ago, 3000 < 5000 blocks the trade. The
        // bypass permission skips this check.
        long now = System.currentTimeMillis();
        long lastTrade = tradeCooldowns.getOrDefault(playerRef.getUuid(), 0L);
        int cooldownSec = Configs.stockmarket().getTradeCooldownSeconds();
        boolean bypassCooldown = player.hasPermission("obvotro.stockmarket.bypass.cooldown");
        
        if (!bypassCooldown && (now - lastTrade) < cooldownSec * 1000L) {
            player.sendMessage(Message.raw(PrefixManager.stockmarket() + " Please wait before trading again."));
            return;
        }

        // Buying cannot take more shares than the market has left.
        if (stock.getAvailableShares() < shares) {
            String stockPrefix = PrefixManager.stockmarket();
            player.sendMessage(Message.raw(stockPrefix + Langs.stockmarket().notEnoughShares()));
            return;
        }

        // Each share bought raises the price by 1 percent, compounded and computed in double, then
        // rounded to cents. One share at 50.00 gives 50.50.
        BigDecimal multiplier = BigDecimal.valueOf(Math.pow(1.01, shares));
        BigDecimal newPrice = stock.getPrice().multiply(multiplier).setScale(2, RoundingMode.HALF_UP);
        
        boolean bypassLimits = player.hasPermission("obvotro.stockmarket.bypass.limits");
        // Caps the move at the configured percentage of the old price. With a 0.5 percent cap on
        // 50.00, maxDiff is 0.25, and a rise of 0.50 exceeds it, so the price becomes 50.25. The
        // bypass permission skips the cap.
        if (!bypassLimits) {
            BigDecimal maxVol = BigDecimal.valueOf(Configs.stockmarket().getMaxVolatilityPerTrade()).divide(BigDecimal.valueOf(100));
            BigDecimal priceDiff = newPrice.subtract(stock.getPrice()).abs();
            BigDecimal maxDiff = stock.getPrice().multiply(maxVol);
            if (priceDiff.compareTo(maxDiff) > 0) {
                newPrice = stock.getPrice().add(maxDiff).setScale(2, RoundingMode.HALF_UP);
            }
        }

        // The buyer pays the new price. With a 2 percent fee, 50.25 gives a fee of 1.005, rounded
        // HALF_UP to 1.01, so 51.26 is charged.
        BigDecimal totalCost = newPrice.multiply(BigDecimal.valueOf(shares));
        BigDecimal feePercent = BigDecimal.valueOf(Configs.stockmarket().getTradingFeePercent()).divide(BigDecimal.valueOf(100));
        BigDecimal fee = totalCost.multiply(feePercent).setScale(2, RoundingMode.HALF_UP);
        BigDecimal totalToPay = totalCost.add(fee);

        // A holding that cannot be read is not written over: nothing is bought.
        PlayerStockData psd = StockDataService.readPlayerStock(playerRef.getUuid(), stockId);
        if (psd == null) return;
        // removeMoney reports success as a boolean. On false, only the not-enough-money message is
        // sent and no stock data changes.
        if (EconomyDataService.removeMoney(playerRef.getUuid(), totalToPay, "STOCK_BUY", "Bought " + shares + " shares of " + stock.getSymbol() + " (Fee: " + fee + ")")) {
            // The new average is weighted and leaves out the fee. Holding 4 at 10.00 (40.00) and
            // buying 1 at 50.25 gives 90.25 / 5 = 18.05.
            BigDecimal oldTotalVal = psd.getAverageBuyPrice().multiply(BigDecimal.valueOf(psd.getShares()));
            BigDecimal newTotalVal = oldTotalVal.add(totalCost);
            int newShares = psd.getShares() + shares;
            BigDecimal newAvgPrice = newTotalVal.divide(BigDecimal.valueOf(newShares), 2, RoundingMode.HALF_UP);
            
            // Realized profit is carried over unchanged, since a buy realizes nothing.
            StockDataService.setPlayerStock(new PlayerStockData(playerRef.getUuid(), stockId, newShares, newAvgPrice, psd.getRealizedProfit()));
            // Uses the available count read at the start of the method, minus the shares bought.
            StockDataService.updateAvailableShares(stockId, stock.getAvailableShares() - shares);
            StockDataService.updateStockPrice(stockId, newPrice);
            // Set only after a completed buy, so a refused attempt does not restart the cooldown.
            tradeCooldowns.put(playerRef.getUuid(), now);
            
            String economyPrefix = PrefixManager.economy();
            player.sendMessage(Message.raw(economyPrefix + String.format(Langs.stockmarket().buySuccess(), shares, stock.getSymbol())));
        } else {
            String economyPrefix = PrefixManager.economy();
            player.sendMessage(Message.raw(economyPrefix + Langs.stockmarket().notEnoughMoney()));
        }
    }

    /**
     * Mirrors handleBuy in the opposite direction: shares go back to the market, the price falls,
     * and the fee is taken from the proceeds.
     */
    private void handleSell(Player player, int stockId, int shares) {
        StockData stock = StockDataService.getStock(stockId);
        if (stock == null) return;

        long now = System.currentTimeMillis();
        long lastTrade = tradeCooldowns.getOrDefault(playerRef.getUuid(), 0L);
        int cooldownSec = Configs.stockmarket().getTradeCooldownSeconds();
        boolean bypassCooldown = player.hasPermission("obvotro.stockmarket.bypass.cooldown");

        if (!bypassCooldown && (now - lastTrade) < cooldownSec * 1000L) {
            player.sendMessage(Message.raw(PrefixManager.stockmarket() + " Please wait before trading again."));
            return;
        }

        PlayerStockData psd = StockDataService.getPlayerStock(playerRef.getUuid(), stockId);
        // A sale larger than the current holding is refused before any price or money work.
        if (psd.getShares() < shares) {
            String economyPrefix = PrefixManager.economy();
            player.sendMessage(Message.raw(economyPrefix + Langs.stockmarket().notEnoughShares()));
            return;
        }

        // Each share sold lowers the price by 1 percent, compounded. One share at 50.00 gives
        // 49.50, and a 0.5 percent cap holds it at 49.75.
        BigDecimal multiplier = BigDecimal.valueOf(Math.pow(0.99, shares));
        BigDecimal newPrice = stock.getPrice().multiply(multiplier).setScale(2, RoundingMode.HALF_UP);

        boolean bypassLimits = player.hasPermission("obvotro.stockmarket.bypass.limits");
        if (!bypassLimits) {
            BigDecimal maxVol = BigDecimal.valueOf(Configs.stockmarket().getMaxVolatilityPerTrade()).divide(BigDecimal.valueOf(100));
            BigDecimal priceDiff = stock.getPrice().subtract(newPrice).abs();
            BigDecimal maxDiff = stock.getPrice().multiply(maxVol);
            if (priceDiff.compareTo(maxDiff) > 0) {
                newPrice = stock.getPrice().subtract(maxDiff).setScale(2, RoundingMode.HALF_UP);
            }
        }

        // The seller receives the new, lower price. A 2 percent fee on 49.75 is 0.995, rounded to
        // 1.00, so 48.75 is credited.
        BigDecimal totalGain = newPrice.multiply(BigDecimal.valueOf(shares));
        BigDecimal feePercent = BigDecimal.valueOf(Configs.stockmarket().getTradingFeePercent()).divide(BigDecimal.valueOf(100));
        BigDecimal fee = totalGain.multiply(feePercent).setScale(2, RoundingMode.HALF_UP);
        BigDecimal netGain = totalGain.subtract(fee);

        // A balance that cannot be read credits nothing, and then nothing is sold.
        if (!EconomyDataService.addMoney(playerRef.getUuid(), netGain, "STOCK_SELL", "Sold " + shares + " shares of " + stock.getSymbol() + " (Fee: " + fee + ")")) return;
        
        // Profit counts both the cost basis and the fee. Selling 1 share at 49.75 with an average
        // of 18.05 and a fee of 1.00 realizes 30.70.
        BigDecimal costBasis = psd.getAverageBuyPrice().multiply(BigDecimal.valueOf(shares));
        BigDecimal profitFromTrade = totalGain.subtract(costBasis).subtract(fee);
        BigDecimal newRealizedProfit = psd.getRealizedProfit().add(profitFromTrade);
        
        // Selling does not change the average buy price. Selling every share leaves a holding of
        // zero that keeps the old average.
        StockDataService.setPlayerStock(new PlayerStockData(playerRef.getUuid(), stockId, psd.getShares() - shares, psd.getAverageBuyPrice(), newRealizedProfit));
        // The shares sold return to the market's available count read at the start.
        StockDataService.updateAvailableShares(stockId, stock.getAvailableShares() + shares);
        StockDataService.updateStockPrice(stockId, newPrice);
        
        // Set only after a completed sell, so the same cooldown now covers this player's next buy
        // or sell.
        tradeCooldowns.put(playerRef.getUuid(), now);

        String economyPrefix = PrefixManager.economy();
        player.sendMessage(Message.raw(economyPrefix + String.format(Langs.stockmarket().sellSuccess(), shares, stock.getSymbol())));
    }
}
