/*
 * Immutable value holding one limit order: which player wants to buy or sell how many shares of
 * which stock at what target price. All fields are set once in the constructor and only read
 * through getters.
 */
package ch.obvotro.database.stockmarket;

import java.math.BigDecimal;
import java.util.UUID;

public class LimitOrder {

    private final int orderId;
    private final int stockId;
    private final UUID playerUuid;
    private final OrderType type;
    private final int amount;
    private final BigDecimal targetPrice;

    /**
     * Direction of the order; only these two values exist.
     */
    public enum OrderType {
        BUY, SELL
    }

    public LimitOrder(int orderId, int stockId, UUID playerUuid, OrderType type, int amount, BigDecimal targetPrice) {
        this.orderId = orderId;
        this.stockId = stockId;
        this.playerUuid = playerUuid;
        this.type = type;
        this.amount = amount;
        this.targetPrice = targetPrice;
    }

    public int getOrderId() { return orderId; }
    public int getStockId() { return stockId; }
    public UUID getPlayerUuid() { return playerUuid; }
    public OrderType getType() { return type; }
    public int getAmount() { return amount; }
    public BigDecimal getTargetPrice() { return targetPrice; }
}
