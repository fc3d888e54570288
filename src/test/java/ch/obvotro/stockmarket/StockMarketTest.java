/*
 * Tests the stock market: creating stocks, the dashboard's buy, sell, split and paging, limit
 * orders placed by right-click or directly, fees and the per-trade price cap, dividends, and the
 * federal bank's reaction to prices outside the configured range. Each test calls market with the
 * text of stockmarket.json. That writes the settings, joins Alice with every node and Bob with
 * only the dashboard node, and has Alice create Acme (ACM) as stock 1 at 10 with 100 shares. Many
 * assertions go straight to StockDataService. Its price updates are also what fills crossed limit
 * orders and triggers the federal bank, and balances are read through EconomyDataService.
 */
package ch.obvotro.stockmarket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.obvotro.PluginTest;
import ch.obvotro.database.economy.EconomyDataService;
import ch.obvotro.database.stockmarket.LimitOrder;
import ch.obvotro.database.stockmarket.StockDataService;
import ch.obvotro.permissions.PermissionsManager;

import com.hypixel.hytale.server.core.HytaleServer;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StockMarketTest extends PluginTest {

    private static final UUID BOB = HytaleServer.uuidOf("Bob");

    /**
     * The settings are written before any player joins, then every test is given the same starting
     * market.
     */
    private void market(String settings) throws Exception {
        setting("stockmarket.json", settings);
        run("join Alice", "join Bob", "perm Alice *", "perm Bob obvotro.stockmarket.dashboard",
                "as Alice /stockmarket create Acme ACM 10 100");
    }

    /** Each test is a new server, but in the same JVM: the trade cooldowns of the last one are dropped. */
    @BeforeEach
    void noCooldownsFromEarlierTests() throws Exception {
        // get(null) reads the static map, and setAccessible lets the test reach the field whatever
        // its access modifier.
        Field cooldowns = StockMarketPage.class.getDeclaredField("tradeCooldowns");
        cooldowns.setAccessible(true);
        ((Map<?, ?>) cooldowns.get(null)).clear();
    }

    /**
     * The balance is turned into a double so assertions can compare it within a tolerance.
     */
    private static double balance(UUID uuid) {
        return EconomyDataService.getBalance(uuid).doubleValue();
    }

    @Test
    void createFollowsTheAdminRuleAndThePerPlayerLimit() throws Exception {
        // With onlyAdminsCanCreate set, the create node alone is not enough, while the admin node
        // is.
        market("{\"onlyAdminsCanCreate\": true, \"maxStocksPerPlayer\": 1}");
        run("perm Bob obvotro.stockmarket.create");
        assertTrue(run("as Bob /stockmarket create Bolt BLT 5 10").contains("You do not have permission."));
        run("perm Bob obvotro.stockmarket.admin");
        assertTrue(run("as Bob /stockmarket create Bolt BLT 5 10").contains("created successfully"));
        // After the restart only the limit applies. Bob's Bolt from before already uses his single
        // slot.
        setting("stockmarket.json", "{\"maxStocksPerPlayer\": 1}");
        restart();
        run("join Bob", "perm Bob obvotro.stockmarket.create");
        assertTrue(run("as Bob /stockmarket create Cola COL 5 10").contains("You have reached your limit of 1 stocks."));
        assertTrue(run("as Bob /stockmarket create").contains("Usage"));
    }

    @Test
    void theStockPageBuysSellsSplitsAndPages() throws Exception {
        market("{\"tradingFeePercent\": 1.0}");
        // Clicking a stock row buys one share. The buy moves the price 1% to 10.10, and Bob pays
        // that price plus a 1% fee of 0.10, leaving 100 − 10.20 = 89.80.
        String out = run("as Bob /stockmarket dashboard", "click Bob #StockList[0]");
        assertTrue(out.contains("Successfully bought 1 shares of ACM."), out);
        assertTrue(out.contains("Acme (ACM) - Price: 10.10$ [UP]") && out.contains("Balance: 89.80$"), out);
        assertEquals(99, StockDataService.getStock(1).getAvailableShares());
        // A second buy right away is refused by the trade cooldown, which the bypass node below
        // lifts.
        assertTrue(run("as Bob /stockmarket dashboard", "click Bob #StockList[0]").contains("Please wait before trading again."));
        run("perm Bob obvotro.stockmarket.bypass.cooldown");
        out = run("click Bob #TabPortfolio", "click Bob #PortfolioList[0]");
        assertTrue(out.contains("Owned: 1 - Avg: 10.10$") && out.contains("Successfully sold 1 shares of ACM."), out);
        // The sale moves the price back to 10.00, and Bob is credited that amount less a 1% fee of
        // 0.10.
        assertEquals(89.80 + 10.0 - 0.10, balance(BOB), 0.001);
        assertEquals(100, StockDataService.getStock(1).getAvailableShares());
        out = run("as Alice /stockmarket dashboard", "click Alice #TabOwner", "click Alice #OwnerStockList[0]");
        // Clicking an owned stock in the owner tab splits it. The 100 shares become 200, all
        // available after Bob's sale, and 10.00 halves to 5.00.
        assertTrue(out.contains("Shares: 200/200 - Price: 5.00$"), out);
        // Five more stocks make six. With five to a page, S4 is the only row on page 2.
        for (int i = 0; i < 5; i++) {
            run("as Alice /stockmarket create S" + i + " S" + i + " 1 10");
        }
        out = run("click Alice #TabStocks");
        assertTrue(out.contains("Page 1/2") && out.contains("#StockList[4].Text") && !out.contains("#StockList[5]"), out);
        assertTrue(run("click Alice #StockNext").contains("#StockList[0].Text = S4 (S4)"));
        // The dashboard node is removed between the two calls, so the second open is denied.
        assertTrue(run("as Bob /stockmarket dashboard", "unperm Bob obvotro.stockmarket.dashboard",
                "as Bob /stockmarket dashboard").contains("You do not have permission."));
    }

    @Test
    void rightClicksPlaceLimitOrders() throws Exception {
        market("{}");
        // Right-clicking a portfolio row places a limit sell, and right-clicking a stock row
        // places a limit buy, instead of trading at once.
        run("as Bob /stockmarket dashboard", "click Bob #StockList[0]", "click Bob #TabPortfolio");
        assertTrue(run("rightclick Bob #PortfolioList[0]").contains("Limit Sell Order placed for 10 shares at 110.00$"));
        assertTrue(run("click Bob #TabStocks", "rightclick Bob #StockList[0]").contains("Limit Buy Order placed for 10 shares at 90.00$"));
        // Orders come back in the order they were placed: the sell first, then the buy.
        List<LimitOrder> orders = StockDataService.getLimitOrders(1);
        assertEquals(2, orders.size());
        assertEquals(LimitOrder.OrderType.SELL, orders.get(0).getType());
        assertEquals(110.0, orders.get(0).getTargetPrice().doubleValue(), 0.001);
        assertEquals(LimitOrder.OrderType.BUY, orders.get(1).getType());
        assertEquals(BOB, orders.get(1).getPlayerUuid());
    }

    @Test
    void feesAndTheVolatilityCapSetThePrice() throws Exception {
        market("{\"tradingFeePercent\": 10.0, \"maxVolatilityPerTrade\": 0.5}");
        // The 0.5 cap limits the move to 10 × 0.005 = 0.05. Bob pays the new price 10.05 plus 10%
        // of it, 1.005 rounded to 1.01.
        run("as Bob /stockmarket dashboard", "click Bob #StockList[0]");
        assertEquals(10.05, StockDataService.getStock(1).getPrice().doubleValue(), 0.001);
        assertEquals(100 - 10.05 - 1.01, balance(BOB), 0.001);
        // With the limits bypass the cap does not apply, and the price moves by 1%: 10.05 × 1.01 ≈
        // 10.15.
        run("perm Alice obvotro.stockmarket.bypass.limits", "as Alice /stockmarket dashboard", "click Alice #StockList[0]");
        assertEquals(10.15, StockDataService.getStock(1).getPrice().doubleValue(), 0.001);
    }

    @Test
    void dividendsPayEveryHolder() throws Exception {
        market("{}");
        run("as Bob /stockmarket dashboard", "click Bob #StockList[0]");
        double before = balance(BOB);
        // Bob's one share earns exactly the 0.5 paid per share.
        assertTrue(run("as Alice /stockmarket dividend 0.5").contains("Dividend payout triggered: 0.5$ per share."));
        assertEquals(before + 0.5, balance(BOB), 0.001);
        // A zero amount is refused, and Bob, without the admin node, cannot trigger a payout.
        assertTrue(run("as Alice /stockmarket dividend 0").contains("Invalid amount."));
        assertTrue(run("as Bob /stockmarket dividend 1").contains("You do not have permission."));
    }

    @Test
    void limitOrdersFillWhenThePriceCrossesThem() throws Exception {
        market("{\"tradingFeePercent\": 0}");
        StockDataService.createLimitOrder(1, BOB, LimitOrder.OrderType.BUY, 5, BigDecimal.valueOf(9.5));
        // 9.6 is still above the buy target of 9.5, so nothing fills.
        StockDataService.updateStockPrice(1, BigDecimal.valueOf(9.6));
        assertEquals(0, StockDataService.getSharesOwned(BOB, 1));
        // At 9.4 the price has crossed the target. The order fills at the new price, so 5 × 9.4 =
        // 47 is taken, 5 shares leave the pool of 100, and the filled order is removed.
        StockDataService.updateStockPrice(1, BigDecimal.valueOf(9.4));
        assertEquals(5, StockDataService.getSharesOwned(BOB, 1));
        assertEquals(100 - 5 * 9.4, balance(BOB), 0.001);
        assertEquals(95, StockDataService.getStock(1).getAvailableShares());
        assertTrue(StockDataService.getLimitOrders(1).isEmpty());
        StockDataService.createLimitOrder(1, BOB, LimitOrder.OrderType.SELL, 8, BigDecimal.valueOf(12));
        // Reaching exactly 12 fills the sell. Bob holds only 5 of the 8, so those 5 are sold for
        // 60.
        StockDataService.updateStockPrice(1, BigDecimal.valueOf(12));
        assertEquals(0, StockDataService.getSharesOwned(BOB, 1));
        assertEquals(100 - 5 * 9.4 + 5 * 12, balance(BOB), 0.001);
        // setSharesOwned gives Bob 4 shares without drawing them from the pool of 100.
        StockDataService.setSharesOwned(BOB, 1, 4);
        StockDataService.createLimitOrder(1, BOB, LimitOrder.OrderType.SELL, 4, BigDecimal.valueOf(12.1));
        // A dashboard buy also runs the matching. Alice's buy takes 1 share and lifts the price 1%
        // to 12.12, which crosses 12.1, so Bob's 4 return to the pool: 100 − 1 + 4 = 103.
        run("as Alice /stockmarket dashboard", "click Alice #StockList[0]");
        assertEquals(100 - 1 + 4, StockDataService.getStock(1).getAvailableShares());
    }

    @Test
    void partialFillsLeaveTheRestOfTheOrder() throws Exception {
        market("{\"tradingFeePercent\": 0}");
        // Only 3 shares are available, so the buy of 5 at 10 fills 3 when the price falls to 9,
        // and the order keeps the remaining 2.
        StockDataService.updateAvailableShares(1, 3);
        StockDataService.createLimitOrder(1, BOB, LimitOrder.OrderType.BUY, 5, BigDecimal.valueOf(10));
        StockDataService.updateStockPrice(1, BigDecimal.valueOf(9));
        assertEquals(3, StockDataService.getSharesOwned(BOB, 1));
        assertEquals(2, StockDataService.getLimitOrders(1).get(0).getAmount());
    }

    @Test
    void withoutPartialFillsALimitSellWaitsForItsWholeAmount() throws Exception {
        // With partial fills off, Bob's 3 shares cannot cover the sell of 5. The order stays whole
        // even though 12 is above its target of 11.
        market("{\"enablePartialFills\": false}");
        StockDataService.setSharesOwned(BOB, 1, 3);
        StockDataService.createLimitOrder(1, BOB, LimitOrder.OrderType.SELL, 5, BigDecimal.valueOf(11));
        StockDataService.updateStockPrice(1, BigDecimal.valueOf(12));
        assertEquals(3, StockDataService.getSharesOwned(BOB, 1));
        assertEquals(5, StockDataService.getLimitOrders(1).get(0).getAmount());
    }

    @Test
    void tradesWaitWhileHoldingsCannotBeRead() throws Exception {
        market("{\"tradingFeePercent\": 0}");
        StockDataService.setSharesOwned(BOB, 1, 4);
        StockDataService.createLimitOrder(1, BOB, LimitOrder.OrderType.SELL, 2, BigDecimal.valueOf(9));
        StockDataService.createLimitOrder(1, BOB, LimitOrder.OrderType.BUY, 2, BigDecimal.valueOf(11));
        // Renaming PlayerStocks makes holdings unreadable. Both orders cross the price of 10, and
        // the dashboard buy is attempted as well.
        execute("ALTER TABLE PlayerStocks RENAME TO PlayerStocksAway");
        StockDataService.updateStockPrice(1, BigDecimal.TEN);
        run("as Bob /stockmarket dashboard", "click Bob #StockList[0]");
        // The table is renamed back before the checks: both orders, Bob's 4 shares and his balance
        // of 100 are all unchanged.
        execute("ALTER TABLE PlayerStocksAway RENAME TO PlayerStocks");
        assertEquals(2, StockDataService.getLimitOrders(1).size());
        assertEquals(4, StockDataService.getSharesOwned(BOB, 1));
        assertEquals(100, balance(BOB), 0.001);
    }

    @Test
    void theFederalBankTradesAgainstExtremePricesOncePerCooldown() throws Exception {
        market("{\"enableFederalBank\": true, \"federalBankReactToExtremePrice\": true, \"minPricePerStock\": 5,"
                + " \"maxPricePerStock\": 50, \"tradingFeePercent\": 0}");
        // A price of 1 is below the minimum of 5, so the bank buys 10 shares. It pays 10 × 5 = 50
        // from its starting 1,000,000, and the pool drops from 100 to 90.
        StockDataService.updateStockPrice(1, BigDecimal.ONE);
        assertEquals(10, StockDataService.getSharesOwned(PermissionsManager.FEDERAL_BANK_UUID, 1));
        assertEquals(90, StockDataService.getStock(1).getAvailableShares());
        // The expected 5.52 is 5 × 1.01¹⁰ rounded to cents.
        assertEquals(5.52, StockDataService.getStock(1).getPrice().doubleValue(), 0.001);
        assertEquals(1000000 - 50, balance(PermissionsManager.FEDERAL_BANK_UUID), 0.001);
        // A second drop inside the bank's cooldown brings no new trade, so the bank still holds
        // 10.
        StockDataService.updateStockPrice(1, BigDecimal.ONE);
        assertEquals(10, StockDataService.getSharesOwned(PermissionsManager.FEDERAL_BANK_UUID, 1));
        // A forced intervention ignores the cooldown and sells 4 of the bank's 10. Actions are
        // listed newest first, so the FORCED_SELL comes before the earlier BUY of 10.
        StockDataService.forceFederalBankIntervention(StockDataService.getStock(1), "SELL", 4);
        assertEquals(6, StockDataService.getSharesOwned(PermissionsManager.FEDERAL_BANK_UUID, 1));
        assertEquals("FORCED_SELL", StockDataService.getFederalBankActions().get(0).getActionType());
        assertEquals("BUY", StockDataService.getFederalBankActions().get(1).getActionType());
        assertEquals(10, StockDataService.getFederalBankActions().get(1).getAmount());
    }

    @Test
    void theFederalBankSellsOnlyWhatItHoldsAtTheTop() throws Exception {
        market("{\"enableFederalBank\": true, \"federalBankReactToExtremePrice\": true, \"maxPricePerStock\": 20}");
        run("as Alice /stockmarket create Beta BET 10 100");
        StockDataService.setSharesOwned(PermissionsManager.FEDERAL_BANK_UUID, 2, 3);
        // 30 is above the maximum of 20. The bank holds only 3 shares of Beta, stock 2, so it
        // sells those 3 and no more.
        StockDataService.updateStockPrice(2, BigDecimal.valueOf(30));
        assertEquals("SELL", StockDataService.getFederalBankActions().get(0).getActionType());
        assertEquals(3, StockDataService.getFederalBankActions().get(0).getAmount());
        assertEquals(0, StockDataService.getSharesOwned(PermissionsManager.FEDERAL_BANK_UUID, 2));
        // The expected 19.41 is 20 × 0.99³ rounded to cents.
        assertEquals(19.41, StockDataService.getStock(2).getPrice().doubleValue(), 0.001);
    }
}
