/*
 * Immutable snapshot of one player's holding in one stock: share count, average buy price and
 * realized profit. The fields are set once in the constructor and read through getters.
 */
package ch.obvotro.database.stockmarket;

import java.math.BigDecimal;
import java.util.UUID;

public class PlayerStockData {

    private final UUID playerUuid;
    private final int stockId;
    private final int shares;
    /**
     * Money values use BigDecimal, which keeps decimal amounts exact instead of binary-rounded.
     */
    private final BigDecimal averageBuyPrice;
    private final BigDecimal realizedProfit;

    public PlayerStockData(UUID playerUuid, int stockId, int shares, BigDecimal averageBuyPrice, BigDecimal realizedProfit) {
        this.playerUuid = playerUuid;
        this.stockId = stockId;
        this.shares = shares;
        this.averageBuyPrice = averageBuyPrice;
        this.realizedProfit = realizedProfit;
    }

    public UUID getPlayerUuid() { return playerUuid; }
    public int getStockId() { return stockId; }
    public int getShares() { return shares; }
    public BigDecimal getAverageBuyPrice() { return averageBuyPrice; }
    public BigDecimal getRealizedProfit() { return realizedProfit; }
}
