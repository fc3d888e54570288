/*
 * Keeps a player-run stock market in SQL tables through static JDBC methods: stocks, player
 * holdings, limit orders, and logs of dividends, splits and central bank trades. A price change
 * goes through updateStockPrice, which clamps the price, stores it, fills any limit orders it
 * triggers and may let the federal bank trade against a price at its limit. That bank trade calls
 * updateStockPrice again, and a per-stock cooldown map shared by the static methods ends the
 * chain. Every trade moves money through EconomyDataService before writing the holding row, and a
 * holding that cannot be read or money that cannot be moved stops the trade before any row
 * changes. Most failures are printed and turned into an empty, null, zero or false result instead
 * of being thrown.
 */
package ch.obvotro.database.stockmarket;

import ch.obvotro.config.Configs;
import ch.obvotro.database.DatabaseManager;
import ch.obvotro.database.economy.EconomyDataService;
import ch.obvotro.permissions.PermissionsManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * All state lives in the database except the cooldown map, which is held in memory and so starts
 * empty whenever the class is loaded.
 */
public final class StockDataService {

    /**
     * Maps a stock id to the epoch time in milliseconds until which the bank does not intervene on
     * that stock. It is a plain HashMap, and the shown code only puts entries into it and never
     * removes them.
     */
    private static final Map<Integer, Long> federalBankCooldowns = new HashMap<>();
    /**
     * One minute, added to the current time when a cooldown starts.
     */
    private static final long FEDERAL_BANK_COOLDOWN_MS = 60_000L;

    private StockDataService() {
        // Prevent instantiation
    }


    /**
     * Reads the whole Stocks table. If an exception occurs partway, the rows read before it stay
     * in the returned list.
     */
    public static List<StockData> getAllStocks() {
        List<StockData> stocks = new ArrayList<>();
        String sql = "SELECT * FROM Stocks";

        try (PreparedStatement stmt = DatabaseManager.getConnection().prepareStatement(sql);
                ResultSet rs = stmt.executeQuery()) {
            while (rs.next()) {
                stocks.add(fromResultSet(rs));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stocks;
    }

    /**
     * Ruft eine spezifische Aktie basierend auf der ID ab.
     */
    public static StockData getStock(int id) {
        // Returns null both for an unknown id and for a failed query, so callers cannot tell the
        // two apart.
        String sql = "SELECT * FROM Stocks WHERE stock_id = ?";
        try (PreparedStatement stmt = DatabaseManager.getConnection().prepareStatement(sql)) {
            stmt.setInt(1, id);
            try (ResultSet rs = stmt.executeQuery()) {
                if (rs.next()) {
                    return fromResultSet(rs);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Erstellt eine neue Aktie in der Datenbank.
     */
    public static boolean createStock(String name, String symbol, UUID owner, BigDecimal price, int shares) {
        // success becomes true only after executeUpdate returns, so a rejected insert, such as one
        // breaking a constraint, prints the error and returns false.
        boolean success = false;
        String sql = "INSERT INTO Stocks (stock_name, stock_symbol, stock_owner, stock_price, stock_last_price, stock_total_shares, stock_available_shares) VALUES (?, ?, ?, ?, ?, ?, ?)";
        Connection connection = DatabaseManager.getConnection();
        try (PreparedStatement stmt = connection.prepareStatement(sql)) {
            stmt.setString(1, name);
            stmt.setString(2, symbol);
            // A null owner is passed as null, and fromResultSet turns a null stock_owner back into
            // a null owner.
            stmt.setString(3, owner != null ? owner.toString() : null);
            // The price is stored as a double, and fromResultSet rounds it back to 2 places with
            // HALF_UP. For example, 12.345 is read back as 12.35.
            stmt.setDouble(4, price.doubleValue());
            stmt.setDouble(5, price.doubleValue()); // Last price same as initial
            stmt.setInt(6, shares);
            stmt.setInt(7, shares);
            stmt.executeUpdate();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Erstellt eine neue Aktie in der Datenbank (Overload für double).
     */
    public static boolean createStock(String name, String symbol, UUID owner, double price, int shares) {
        // BigDecimal.valueOf works from the double's shortest decimal string, so 0.1 becomes 0.1
        // and not the long binary expansion.
        return createStock(name, symbol, owner, BigDecimal.valueOf(price), shares);
    }

    /**
     * A missing row and a failed read both come back here as zero shares. The trade code calls
     * readPlayerStock instead so that it can tell the two apart.
     */
    public static PlayerStockData getPlayerStock(UUID playerUuid, int stockId) {
        PlayerStockData data = readPlayerStock(playerUuid, stockId);
        // An error yields an empty holding instead of null, so callers can add to it directly.
        return data != null ? data : new PlayerStockData(playerUuid, stockId, 0, BigDecimal.ZERO, BigDecimal.ZERO);
    }

    /**
     * The stored holding, an empty one with no row, or null when the query fails, so that a trade
     * never writes over a holding that was not read.
     */
    public static PlayerStockData readPlayerStock(UUID playerUuid, int stockId) {
        String sql = "SELECT * FROM PlayerStocks WHERE player_uuid = ? AND stock_id = ?";
        try (PreparedStatement stmt = DatabaseManager.getConnection().prepareStatement(sql)) {
            stmt.setString(1, playerUuid.toString());
            stmt.setInt(2, stockId);
            try (ResultSet rs = stmt.executeQuery()) {
                if (rs.next()) {
                    // Both prices are rounded to 2 places, so a stored 21.666 is read as 21.67.
                    return new PlayerStockData(playerUuid, stockId, rs.getInt("shares"),
                            BigDecimal.valueOf(rs.getDouble("average_buy_price")).setScale(2, RoundingMode.HALF_UP),
                            BigDecimal.valueOf(rs.getDouble("realized_profit")).setScale(2, RoundingMode.HALF_UP));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Reached only when the query succeeds but finds no row.
        return new PlayerStockData(playerUuid, stockId, 0, BigDecimal.ZERO, BigDecimal.ZERO);
    }

    /**
     * A failed read counts as 0 shares, because getPlayerStock substitutes an empty holding.
     */
    public static int getSharesOwned(UUID playerUuid, int stockId) {
        return getPlayerStock(playerUuid, stockId).getShares();
    }

    public static void setPlayerStock(PlayerStockData data) {
        // The upsert depends on a unique key over (player_uuid, stock_id). That key turns a second
        // write for the same pair into an update instead of a new row.
        String sql = "INSERT INTO PlayerStocks (player_uuid, stock_id, shares, average_buy_price, realized_profit) VALUES (?, ?, ?, ?, ?) "
                +
                "ON CONFLICT(player_uuid, stock_id) DO UPDATE SET shares = excluded.shares, average_buy_price = excluded.average_buy_price, realized_profit = excluded.realized_profit";
        // Any type other than "sqlite" uses MySQL syntax, as in the other services.
        if (!"sqlite".equalsIgnoreCase(Configs.obvotro().getDatabase().getType())) {
            sql = "INSERT INTO PlayerStocks (player_uuid, stock_id, shares, average_buy_price, realized_profit) VALUES (?, ?, ?, ?, ?) "
                    + "ON DUPLICATE KEY UPDATE shares = VALUES(shares), average_buy_price = VALUES(average_buy_price), realized_profit = VALUES(realized_profit)";
        }
        try (PreparedStatement stmt = DatabaseManager.getConnection().prepareStatement(sql)) {
            stmt.setString(1, data.getPlayerUuid().toString());
            stmt.setInt(2, data.getStockId());
            stmt.setInt(3, data.getShares());
            stmt.setDouble(4, data.getAverageBuyPrice().doubleValue());
            stmt.setDouble(5, data.getRealizedProfit().doubleValue());
            stmt.executeUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setSharesOwned(UUID playerUuid, int stockId, int shares) {
        // Keep existing average price and realized profit, only update shares
        PlayerStockData current = readPlayerStock(playerUuid, stockId);
        // A failed read returns before writing, so the stored average price and profit are never
        // overwritten with zeros.
        if (current == null) {
            return;
        }
        setPlayerStock(new PlayerStockData(playerUuid, stockId, shares, current.getAverageBuyPrice(),
                current.getRealizedProfit()));
    }

    /**
     * Sets an absolute count, not a change. Callers compute the new value from a stock row they
     * read earlier.
     */
    public static void updateAvailableShares(int stockId, int newAvailable) {
        String sql = "UPDATE Stocks SET stock_available_shares = ? WHERE stock_id = ?";
        try (PreparedStatement stmt = DatabaseManager.getConnection().prepareStatement(sql)) {
            stmt.setInt(1, newAvailable);
            stmt.setInt(2, stockId);
            stmt.executeUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Aktualisiert den Preis einer Aktie und speichert den alten Preis als
     * "last_price".
     */
    public static void updateStockPrice(int stockId, BigDecimal newPrice) {
        // Clamps only when limits are enabled. For example, with a minimum of 1.00, a requested
        // price of 0.50 is stored as 1.00.
        if (Configs.stockmarket().isEnablePriceLimits()) {
            BigDecimal min = BigDecimal.valueOf(Configs.stockmarket().getMinPricePerStock());
            BigDecimal max = BigDecimal.valueOf(Configs.stockmarket().getMaxPricePerStock());
            if (newPrice.compareTo(min) < 0)
                newPrice = min;
            if (newPrice.compareTo(max) > 0)
                newPrice = max;
        }

        // In the same statement, the stored price is copied into stock_last_price before
        // stock_price takes the new value.
        String sql = "UPDATE Stocks SET stock_last_price = stock_price, stock_price = ? WHERE stock_id = ?";
        try (PreparedStatement stmt = DatabaseManager.getConnection().prepareStatement(sql)) {
            stmt.setDouble(1, newPrice.doubleValue());
            stmt.setInt(2, stockId);
            stmt.executeUpdate();

            // Check limit orders
            checkLimitOrders(stockId, newPrice);

            // The stock is read again so the bank sees the stored new price and the free shares
            // left after any limit orders were filled.
            if (Configs.stockmarket().isEnableFederalBank() && Configs.stockmarket().isFederalBankReactToExtremePrice()) {
                StockData stock = getStock(stockId);
                if (stock != null) {
                    checkFederalBankIntervention(stock);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An order_type that is not a LimitOrder.OrderType name makes valueOf throw, which ends the
     * loop but keeps the orders already read.
     */
    public static List<LimitOrder> getLimitOrders(int stockId) {
        List<LimitOrder> orders = new ArrayList<>();
        String sql = "SELECT * FROM LimitOrders WHERE stock_id = ?";
        try (PreparedStatement stmt = DatabaseManager.getConnection().prepareStatement(sql)) {
            stmt.setInt(1, stockId);
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    orders.add(new LimitOrder(
                            rs.getInt("order_id"),
                            rs.getInt("stock_id"),
                            UUID.fromString(rs.getString("player_uuid")),
                            LimitOrder.OrderType.valueOf(rs.getString("order_type")),
                            rs.getInt("amount"),
                            BigDecimal.valueOf(rs.getDouble("target_price")).setScale(2, RoundingMode.HALF_UP)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orders;
    }

    public static void createLimitOrder(int stockId, UUID playerUuid, LimitOrder.OrderType type, int amount,
            BigDecimal targetPrice) {
        // The type is stored by its enum name, which is what getLimitOrders parses back.
        String sql = "INSERT INTO LimitOrders (stock_id, player_uuid, order_type, amount, target_price) VALUES (?, ?, ?, ?, ?)";
        try (PreparedStatement stmt = DatabaseManager.getConnection().prepareStatement(sql)) {
            stmt.setInt(1, stockId);
            stmt.setString(2, playerUuid.toString());
            stmt.setString(3, type.name());
            stmt.setInt(4, amount);
            stmt.setDouble(5, targetPrice.doubleValue());
            stmt.executeUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteLimitOrder(int orderId) {
        String sql = "DELETE FROM LimitOrders WHERE order_id = ?";
        try (PreparedStatement stmt = DatabaseManager.getConnection().prepareStatement(sql)) {
            stmt.setInt(1, orderId);
            stmt.executeUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each order reads its stock and holding again, so shares taken or returned by an earlier
     * order in the same pass are taken into account.
     */
    private static void checkLimitOrders(int stockId, BigDecimal currentPrice) {
        List<LimitOrder> orders = getLimitOrders(stockId);
        boolean enablePartial = Configs.stockmarket().isEnablePartialFills();

        for (LimitOrder order : orders) {
            boolean triggered = false;
            // A buy triggers at or below its target and a sell at or above it. For example, with a
            // target of 10.00, a price of 9.50 triggers a buy but 10.50 does not.
            if (order.getType() == LimitOrder.OrderType.BUY && currentPrice.compareTo(order.getTargetPrice()) <= 0) {
                triggered = true;
            } else if (order.getType() == LimitOrder.OrderType.SELL
                    && currentPrice.compareTo(order.getTargetPrice()) >= 0) {
                triggered = true;
            }

            if (triggered) {
                if (order.getType() == LimitOrder.OrderType.BUY) {
                    // Logic for Limit Buy
                    // Check Availability
                    StockData stock = getStock(order.getStockId());
                    if (stock == null)
                        continue;
                    int available = stock.getAvailableShares();

                    // Without partial fills the full amount must be available
                    if (available > 0 && (enablePartial || available >= order.getAmount())) {
                        // The cost uses the stored stock price, read back after the update, not
                        // the order's target price.
                        int toBuy = Math.min(order.getAmount(), available);
                        // Calculate cost at CURRENT price (limit price is just a trigger)
                        BigDecimal price = stock.getPrice(); // Market price
                        BigDecimal cost = price.multiply(BigDecimal.valueOf(toBuy));

                        // Apply Fees
                        double feePercent = Configs.stockmarket().getTradingFeePercent();
                        // For example, a cost of 250.00 with a 1.5 % fee gives 250.00 × 1.5 / 100
                        // = 3.75, so the total cost is 253.75.
                        BigDecimal fee = cost.multiply(BigDecimal.valueOf(feePercent)).divide(BigDecimal.valueOf(100), 2,
                                RoundingMode.HALF_UP);
                        BigDecimal totalCost = cost.add(fee);

                        // If the holding cannot be read or the money cannot be taken, nothing else
                        // changes and the order stays for the next check.
                        PlayerStockData ps = readPlayerStock(order.getPlayerUuid(), order.getStockId());
                        if (ps != null && EconomyDataService.removeMoney(order.getPlayerUuid(), totalCost, "LIMIT_BUY",
                                "Limit Buy " + stock.getSymbol())) {
                            // Execute Buy
                            int newShares = ps.getShares() + toBuy;
                            // Avg Price: (OldTotal + Cost) / NewShares
                            BigDecimal oldTotalCost = ps.getAverageBuyPrice()
                                    .multiply(BigDecimal.valueOf(ps.getShares()));
                            // For example, 10 shares held at 20.00 (200.00) plus 5 bought for
                            // 125.00 give 325.00 / 15 = 21.67. The fee is not part of the average.
                            BigDecimal newAvgPrice = oldTotalCost.add(cost).divide(BigDecimal.valueOf(newShares), 2,
                                    RoundingMode.HALF_UP);

                            setPlayerStock(new PlayerStockData(order.getPlayerUuid(), order.getStockId(), newShares,
                                    newAvgPrice, ps.getRealizedProfit()));

                            // The new count comes from the stock row read for this order.
                            updateAvailableShares(order.getStockId(), available - toBuy);

                            // A full fill removes the order. A partial fill lowers the order's
                            // amount to what is still missing.
                            if (toBuy >= order.getAmount()) {
                                deleteLimitOrder(order.getOrderId());
                            } else {
                                if (enablePartial) {
                                    updateLimitOrderAmount(order.getOrderId(), order.getAmount() - toBuy);
                                }
                            }
                        }
                    }
                } else {
                    // Logic for Limit Sell
                    // Check Ownership. A holding that cannot be read leaves the order waiting.
                    PlayerStockData ps = readPlayerStock(order.getPlayerUuid(), order.getStockId());
                    if (ps == null)
                        continue;
                    if (ps.getShares() > 0) {
                        // Without partial fills the full amount must be held, else the order waits.
                        if (!enablePartial && ps.getShares() < order.getAmount())
                            continue;
                        // For example, holding 8 shares with an order to sell 10: partial fills
                        // sell 8, and without partial fills the order waits.
                        int toSell = Math.min(order.getAmount(), ps.getShares());
                        StockData stock = getStock(order.getStockId());
                        if (stock == null)
                            continue;

                        BigDecimal price = stock.getPrice();
                        BigDecimal gain = price.multiply(BigDecimal.valueOf(toSell));

                        // Apply Fees
                        double feePercent = Configs.stockmarket().getTradingFeePercent();
                        // The fee is taken from the proceeds, so netGain is what the player
                        // actually receives.
                        BigDecimal fee = gain.multiply(BigDecimal.valueOf(feePercent)).divide(BigDecimal.valueOf(100), 2,
                                RoundingMode.HALF_UP);
                        BigDecimal netGain = gain.subtract(fee);

                        // Money is credited before the holdings row is updated. A balance that
                        // cannot be read credits nothing, and the order waits.
                        if (!EconomyDataService.addMoney(order.getPlayerUuid(), netGain, "LIMIT_SELL",
                                "Limit Sell " + stock.getSymbol()))
                            continue;

                        // Realized Profit = Gain - Cost of sold shares - Fees (cumulative over sales)
                        BigDecimal costOfSoldShares = ps.getAverageBuyPrice().multiply(BigDecimal.valueOf(toSell));
                        // For example, selling 5 shares at 25.00 with an average buy price of
                        // 20.00 and a 1.5 % fee: the gain is 125.00 and the fee rounds 1.875 up to
                        // 1.88, so the player gets 123.12 and the profit is 125.00 − 100.00 − 1.88
                        // = 23.12.
                        BigDecimal profitFromTrade = gain.subtract(costOfSoldShares).subtract(fee);

                        BigDecimal newRealizedProfit = ps.getRealizedProfit().add(profitFromTrade);

                        setPlayerStock(
                                new PlayerStockData(order.getPlayerUuid(), order.getStockId(), ps.getShares() - toSell,
                                        ps.getAverageBuyPrice(), newRealizedProfit));

                        // Return sold shares to the available pool
                        updateAvailableShares(order.getStockId(), stock.getAvailableShares() + toSell);

                        // The order is removed or reduced in the same way as in the buy branch.
                        if (toSell >= order.getAmount()) {
                            deleteLimitOrder(order.getOrderId());
                        } else {
                            if (enablePartial) {
                                updateLimitOrderAmount(order.getOrderId(), order.getAmount() - toSell);
                            }
                        }
                    } else {
                        // Trigger met but no shares left: cancel the order
                        deleteLimitOrder(order.getOrderId());
                    }
                }
            }
        }
    }

    /**
     * Sets the remaining amount directly and leaves the type and target price as they are.
     */
    public static void updateLimitOrderAmount(int orderId, int newAmount) {
        String sql = "UPDATE LimitOrders SET amount = ? WHERE order_id = ?";
        try (PreparedStatement stmt = DatabaseManager.getConnection().prepareStatement(sql)) {
            stmt.setInt(1, newAmount);
            stmt.setInt(2, orderId);
            stmt.executeUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each stock has its own try block, so a failed query on one stock still lets the later stocks
     * pay out.
     */
    public static void payoutDividends(BigDecimal amountPerShare) {
        // Iterate all stocks and pay out based on owned shares
        List<StockData> allStocks = getAllStocks();
        for (StockData stock : allStocks) {
            BigDecimal totalPayout = BigDecimal.ZERO;

            String sql = "SELECT player_uuid, shares FROM PlayerStocks WHERE stock_id = ? AND shares > 0";
            try (PreparedStatement stmt = DatabaseManager.getConnection().prepareStatement(sql)) {
                stmt.setInt(1, stock.getId());
                try (ResultSet rs = stmt.executeQuery()) {
                    while (rs.next()) {
                        UUID playerUuid = UUID.fromString(rs.getString("player_uuid"));
                        // The stored UUID string is parsed first. A malformed value throws and
                        // stops that stock's remaining payouts.
                        if (playerUuid.equals(PermissionsManager.FEDERAL_BANK_UUID))
                            continue; // Federal Bank receives no dividends

                        int shares = rs.getInt("shares");
                        // Each payout is rounded to 2 places with HALF_UP. For example, 0.125 per
                        // share × 3 shares = 0.375, which pays 0.38.
                        BigDecimal payout = amountPerShare.multiply(BigDecimal.valueOf(shares)).setScale(2,
                                RoundingMode.HALF_UP);
                        boolean paid = EconomyDataService.addMoney(playerUuid, payout, "DIVIDEND", "Dividend for " + stock.getSymbol());
                        // The logged total is the sum of the rounded payouts that were paid, not the
                        // amount per share times the total shares.
                        if (paid)
                            totalPayout = totalPayout.add(payout);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Log only if something was paid out
            if (totalPayout.compareTo(BigDecimal.ZERO) > 0) {
                logDividend(stock.getId(), totalPayout, amountPerShare);
            }
        }
    }

    /**
     * The timestamp is stored in Unix seconds, while the cooldown map uses milliseconds.
     */
    private static void logDividend(int stockId, BigDecimal totalAmount, BigDecimal perShare) {
        String sql = "INSERT INTO DividendLog (stock_id, total_amount, amount_per_share, timestamp) VALUES (?, ?, ?, ?)";
        try (PreparedStatement stmt = DatabaseManager.getConnection().prepareStatement(sql)) {
            stmt.setInt(1, stockId);
            stmt.setDouble(2, totalAmount.doubleValue());
            stmt.setDouble(3, perShare.doubleValue());
            stmt.setLong(4, System.currentTimeMillis() / 1000);
            stmt.executeUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sucht eine Aktie anhand des Symbols.
     */
    public static StockData getStockBySymbol(String symbol) {
        // Returns the first matching row only. A missing symbol or a failed query both give null.
        String sql = "SELECT * FROM Stocks WHERE stock_symbol = ?";
        try (PreparedStatement stmt = DatabaseManager.getConnection().prepareStatement(sql)) {
            stmt.setString(1, symbol);
            try (ResultSet rs = stmt.executeQuery()) {
                if (rs.next()) {
                    return fromResultSet(rs);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // =========================================================================================
    // Federal Bank Logic
    // =========================================================================================

    /**
     * Buys or sells up to volume shares for the bank at the stock's price, as far as the free
     * shares and the bank's balance (buying) or holdings (selling) allow.
     */
    private static void executeFederalBankTrade(StockData stock, UUID bankUuid, int volume, boolean isBuy,
            boolean forced) {
        // A buy is limited by the volume, the free shares and the number of shares the balance can
        // pay for (rounded down). For example, with volume 100, 40 free shares, a balance of 1000
        // and a price of 30, the limits are 100, 40 and 33, so the bank buys 33. A sell is limited
        // by the bank's holding.
        int amount = isBuy
                ? Math.min(Math.min(volume, stock.getAvailableShares()),
                        EconomyDataService.getBalance(bankUuid).divide(stock.getPrice(), 0, RoundingMode.DOWN).intValue())
                : Math.min(volume, getSharesOwned(bankUuid, stock.getId()));
        // When the amount is 0, nothing happens: no money moves, nothing is logged and the price
        // stays the same.
        if (amount > 0) {
            completeFederalBankTrade(stock, bankUuid, amount, isBuy,
                    stock.getPrice().multiply(BigDecimal.valueOf(amount)), forced);
        }
    }

    /**
     * Trades against a price at its limit: at the minimum price the bank buys, at the maximum it
     * sells. After acting on a stock it waits FEDERAL_BANK_COOLDOWN_MS before acting on it again,
     * which also stops the price update of its own trade from calling it once more.
     */
    public static void checkFederalBankIntervention(StockData stock) {
        // The limits come from the config even when price limits are disabled. A stored price
        // equal to the minimum counts as being at the bottom.
        boolean atBottom = stock.getPrice().compareTo(BigDecimal.valueOf(Configs.stockmarket().getMinPricePerStock())) <= 0;
        boolean atTop = stock.getPrice().compareTo(BigDecimal.valueOf(Configs.stockmarket().getMaxPricePerStock())) >= 0;
        long now = System.currentTimeMillis();
        // The check returns when the price is inside the limits or the stock is still cooling
        // down.
        if ((!atBottom && !atTop) || federalBankCooldowns.getOrDefault(stock.getId(), 0L) > now) {
            return;
        }
        // The cooldown is set before trading, so the updateStockPrice call inside the bank's own
        // trade finds it and returns.
        federalBankCooldowns.put(stock.getId(), now + FEDERAL_BANK_COOLDOWN_MS);
        // A price at the bottom makes the bank buy. Otherwise it is at the top, and the bank
        // sells.
        executeFederalBankTrade(stock, PermissionsManager.FEDERAL_BANK_UUID, federalBankVolume(stock), atBottom);
    }

    /** A tenth of the stock's shares, at least one. */
    private static int federalBankVolume(StockData stock) {
        // For example, 25 total shares give 2, and 5 total shares give 0, which is raised to 1.
        return Math.max(1, stock.getTotalShares() / 10);
    }

    /**
     * Unforced trades are logged as plain BUY or SELL.
     */
    private static void executeFederalBankTrade(StockData stock, UUID bankUuid, int volume, boolean isBuy) {
        executeFederalBankTrade(stock, bankUuid, volume, isBuy, false);
    }

    private static void completeFederalBankTrade(StockData stock, UUID bankUuid, int amount, boolean isBuy,
            BigDecimal totalMoney) {
        completeFederalBankTrade(stock, bankUuid, amount, isBuy, totalMoney, false);
    }

    /**
     * Moves the money and the shares, then the price by 1 % a share in the trade's direction, as
     * a trade on the stock market page does. Forced trades are logged as FORCED_BUY or FORCED_SELL.
     */
    private static void completeFederalBankTrade(StockData stock, UUID bankUuid, int amount, boolean isBuy,
            BigDecimal totalMoney, boolean forced) {
        // When the holding cannot be read, the trade stops before any money or shares move.
        PlayerStockData holding = readPlayerStock(bankUuid, stock.getId());
        if (holding == null) {
            return;
        }
        if (isBuy) {
            // Money moves first. If that fails, the holding, the free shares, the log and the
            // price all stay as they were.
            if (!EconomyDataService.removeMoney(bankUuid, totalMoney, "FEDERAL_BANK_BUY", "Federal Bank bought " + amount + " " + stock.getSymbol())) {
                return;
            }
            int shares = holding.getShares() + amount;
            // The average includes the new purchase. For example, 10 shares at 5.00 plus 4 shares
            // for 24.00 give 74.00 / 14 = 5.29.
            BigDecimal average = holding.getAverageBuyPrice().multiply(BigDecimal.valueOf(holding.getShares())).add(totalMoney)
                    .divide(BigDecimal.valueOf(shares), 2, RoundingMode.HALF_UP);
            setPlayerStock(new PlayerStockData(bankUuid, stock.getId(), shares, average, holding.getRealizedProfit()));
            // The free count comes from the stock passed in, which the caller read before this
            // trade.
            updateAvailableShares(stock.getId(), stock.getAvailableShares() - amount);
        } else {
            if (!EconomyDataService.addMoney(bankUuid, totalMoney, "FEDERAL_BANK_SELL", "Federal Bank sold " + amount + " " + stock.getSymbol())) {
                return;
            }
            // The bank pays no fee, so its profit is just the proceeds minus the average cost of
            // the shares sold.
            BigDecimal profit = totalMoney.subtract(holding.getAverageBuyPrice().multiply(BigDecimal.valueOf(amount)));
            setPlayerStock(new PlayerStockData(bankUuid, stock.getId(), holding.getShares() - amount,
                    holding.getAverageBuyPrice(), holding.getRealizedProfit().add(profit)));
            updateAvailableShares(stock.getId(), stock.getAvailableShares() + amount);
        }
        // The log records the price before the trade moves it.
        logFederalBankAction(stock.getId(), (forced ? "FORCED_" : "") + (isBuy ? "BUY" : "SELL"), amount, stock.getPrice());
        // For example, buying 3 shares at 100.00 gives 100 × 1.01³ = 103.0301, which is stored as
        // 103.03. A sale uses 0.99 instead. The nested updateStockPrice clamps this price and can
        // fill limit orders.
        updateStockPrice(stock.getId(), stock.getPrice().multiply(BigDecimal.valueOf(Math.pow(isBuy ? 1.01 : 0.99, amount)))
                .setScale(2, RoundingMode.HALF_UP));
    }

    /** Newest first. */
    public static List<FederalBankAction> getFederalBankActions() {
        // Loads the whole table, with no limit on the number of rows.
        List<FederalBankAction> actions = new ArrayList<>();
        String sql = "SELECT * FROM FederalBankActions ORDER BY action_id DESC";
        try (PreparedStatement stmt = DatabaseManager.getConnection().prepareStatement(sql);
                ResultSet rs = stmt.executeQuery()) {
            while (rs.next()) {
                actions.add(new FederalBankAction(rs.getInt("action_id"), rs.getInt("stock_id"), rs.getString("action_type"),
                        rs.getInt("amount"), BigDecimal.valueOf(rs.getDouble("price")).setScale(2, RoundingMode.HALF_UP),
                        rs.getLong("timestamp")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return actions;
    }

    /**
     * Datenklasse für Federal Bank Historie.
     */
    public static class FederalBankAction {
        /**
         * When written by logFederalBankAction, the action type is BUY, SELL, FORCED_BUY or
         * FORCED_SELL. The price is rounded to 2 places and the timestamp is in Unix seconds.
         */
        private final int id;
        private final int stockId;
        private final String actionType;
        private final int amount;
        private final BigDecimal price;
        private final long timestamp;

        public FederalBankAction(int id, int stockId, String actionType, int amount, BigDecimal price, long timestamp) {
            this.id = id;
            this.stockId = stockId;
            this.actionType = actionType;
            this.amount = amount;
            this.price = price;
            this.timestamp = timestamp;
        }

        public int getId() {
            return id;
        }

        public int getStockId() {
            return stockId;
        }

        public String getActionType() {
            return actionType;
        }

        public int getAmount() {
            return amount;
        }

        public BigDecimal getPrice() {
            return price;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }

    /**
     * Makes the bank BUY or SELL at once, whatever the price; volumeOverride replaces the usual
     * volume when given. It starts the stock's cooldown like an intervention does.
     */
    public static void forceFederalBankIntervention(StockData stock, String action, Integer volumeOverride) {
        // Any other action string, or a null one, does nothing. The match ignores case, so "buy"
        // works.
        if (!"BUY".equalsIgnoreCase(action) && !"SELL".equalsIgnoreCase(action)) {
            return;
        }
        // This replaces any cooldown already running. It ignores both the price limits and an
        // active cooldown.
        federalBankCooldowns.put(stock.getId(), System.currentTimeMillis() + FEDERAL_BANK_COOLDOWN_MS);
        // An override volume is still limited by the free shares, the balance or the holding in
        // executeFederalBankTrade.
        executeFederalBankTrade(stock, PermissionsManager.FEDERAL_BANK_UUID,
                volumeOverride != null ? volumeOverride : federalBankVolume(stock), "BUY".equalsIgnoreCase(action), true);
    }

    /**
     * The timestamp is stored in Unix seconds, like the dividend and split logs.
     */
    private static void logFederalBankAction(int stockId, String action, int amount, BigDecimal price) {
        String sql = "INSERT INTO FederalBankActions (stock_id, action_type, amount, price, timestamp) VALUES (?, ?, ?, ?, ?)";
        try (PreparedStatement stmt = DatabaseManager.getConnection().prepareStatement(sql)) {
            stmt.setInt(1, stockId);
            stmt.setString(2, action);
            stmt.setInt(3, amount);
            stmt.setDouble(4, price.doubleValue());
            stmt.setLong(5, System.currentTimeMillis() / 1000);
            stmt.executeUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the query fails. A null owner throws on toString inside the try, so it also
     * gives 0.
     */
    public static int getStocksCountByOwner(UUID owner) {
        String sql = "SELECT COUNT(*) FROM Stocks WHERE stock_owner = ?";
        try (PreparedStatement stmt = DatabaseManager.getConnection().prepareStatement(sql)) {
            stmt.setString(1, owner.toString());
            try (ResultSet rs = stmt.executeQuery()) {
                if (rs.next())
                    return rs.getInt(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static List<PlayerStockData> getPlayerStocks(UUID playerUuid) {
        List<PlayerStockData> stocks = new ArrayList<>();
        // Only holdings with at least one share are returned.
        String sql = "SELECT * FROM PlayerStocks WHERE player_uuid = ? AND shares > 0";
        try (PreparedStatement stmt = DatabaseManager.getConnection().prepareStatement(sql)) {
            stmt.setString(1, playerUuid.toString());
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    // Unlike readPlayerStock, the prices here are not rounded to 2 places.
                    stocks.add(new PlayerStockData(
                            UUID.fromString(rs.getString("player_uuid")),
                            rs.getInt("stock_id"),
                            rs.getInt("shares"),
                            BigDecimal.valueOf(rs.getDouble("average_buy_price")),
                            BigDecimal.valueOf(rs.getDouble("realized_profit"))));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stocks;
    }

    public static List<StockData> getStocksByOwner(UUID owner) {
        List<StockData> stocks = new ArrayList<>();
        // Returns an empty list when there are no matches and when the query fails.
        String sql = "SELECT * FROM Stocks WHERE stock_owner = ?";
        try (PreparedStatement stmt = DatabaseManager.getConnection().prepareStatement(sql)) {
            stmt.setString(1, owner.toString());
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    stocks.add(fromResultSet(rs));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stocks;
    }

    /**
     * Nothing happens when the stock does not exist.
     */
    public static void splitStock(int stockId, int numerator, int denominator) {
        StockData stock = getStock(stockId);
        if (stock == null)
            return;

        BigDecimal oldPrice = stock.getPrice();
        // Shares = OldShares * (Numerator / Denominator)
        // NewPrice = OldPrice / (Numerator / Denominator)

        BigDecimal ratio = BigDecimal.valueOf(numerator).divide(BigDecimal.valueOf(denominator), 10,
                RoundingMode.HALF_UP);
        // For example, a 2:1 split of a stock at 50.00 gives a ratio of 2 and a new price of
        // 25.00, and 100 shares become 200.
        BigDecimal newPrice = oldPrice.divide(ratio, 2, RoundingMode.HALF_UP);

        // Alle drei Updates in einer Transaktion

        String updateStocks = "UPDATE Stocks SET stock_total_shares = ROUND(stock_total_shares * ?), stock_available_shares = ROUND(stock_available_shares * ?), stock_price = ?, stock_last_price = ? WHERE stock_id = ?";
        // The average buy price is divided by the same ratio, so each holder's total cost stays
        // the same.
        String updatePlayerStocks = "UPDATE PlayerStocks SET shares = ROUND(shares * ?), average_buy_price = average_buy_price / ? WHERE stock_id = ?";
        String logSplit = "INSERT INTO StockSplitLog (stock_id, ratio_numerator, ratio_denominator, old_price, new_price, timestamp) VALUES (?, ?, ?, ?, ?, ?)";

        try {
            Connection conn = DatabaseManager.getConnection();
            // Auto-commit is turned off so that the stock row, every holding and the log entry
            // change together or not at all.
            conn.setAutoCommit(false);
            try (PreparedStatement stmt1 = conn.prepareStatement(updateStocks);
                    PreparedStatement stmt2 = conn.prepareStatement(updatePlayerStocks);
                    PreparedStatement stmt3 = conn.prepareStatement(logSplit)) {

                // Faktor für Shares: x / y (also bei 1000:1 ist das 1000)

                double ratioDouble = ratio.doubleValue();

                stmt1.setDouble(1, ratioDouble);
                stmt1.setDouble(2, ratioDouble);
                stmt1.setDouble(3, newPrice.doubleValue());
                stmt1.setDouble(4, newPrice.doubleValue()); // Last price same as new
                stmt1.setInt(5, stockId);
                stmt1.executeUpdate();

                stmt2.setDouble(1, ratioDouble);
                stmt2.setDouble(2, ratioDouble); // Preis wird durch den Faktor geteilt (1/ratio = denominator/numerator)
                stmt2.setInt(3, stockId);
                stmt2.executeUpdate();

                stmt3.setInt(1, stockId);
                stmt3.setInt(2, numerator);
                stmt3.setInt(3, denominator);
                stmt3.setDouble(4, oldPrice.doubleValue());
                stmt3.setDouble(5, newPrice.doubleValue());
                stmt3.setLong(6, System.currentTimeMillis() / 1000);
                stmt3.executeUpdate();

                // Nothing becomes visible until this commit.
                conn.commit();
            } catch (Exception e) {
                // A failure undoes all three statements, then the exception is thrown again to the
                // outer catch, which prints it.
                conn.rollback();
                throw e;
            } finally {
                // Auto-commit is turned back on even after a failure. The connection itself is not
                // closed in this class; only its statements and result sets are.
                conn.setAutoCommit(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hilfsmethode zur Erstellung eines StockData Objekts aus dem
     * Datenbank-Resultset.
     */
    private static StockData fromResultSet(ResultSet rs) throws Exception {
        // A null owner becomes a null UUID. Both prices are rounded to 2 places with HALF_UP.
        String ownerStr = rs.getString("stock_owner");

        return new StockData(
                rs.getInt("stock_id"),
                rs.getString("stock_name"),
                rs.getString("stock_symbol"),
                ownerStr != null ? UUID.fromString(ownerStr) : null,
                BigDecimal.valueOf(rs.getDouble("stock_price")).setScale(2, RoundingMode.HALF_UP),
                BigDecimal.valueOf(rs.getDouble("stock_last_price")).setScale(2, RoundingMode.HALF_UP),
                rs.getInt("stock_total_shares"),
                rs.getInt("stock_available_shares"));
    }
}
