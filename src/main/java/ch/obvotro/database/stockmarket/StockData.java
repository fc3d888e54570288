/*
 * Immutable snapshot of one stock: identity, owner, current and previous price, and total versus
 * available share counts. The fields are filled once in the constructor and read through getters.
 */
package ch.obvotro.database.stockmarket;

import java.math.BigDecimal;
import java.util.UUID;

public class StockData {

    private final int id;
    private final String name;
    private final String symbol;
    private final UUID owner;
    private final BigDecimal price;
    private final int totalShares;
    private final int availableShares;
    private final BigDecimal lastPrice;

    /**
     * Parameter order differs from field order: lastPrice follows price, and the two share counts
     * come last, so callers must pass arguments in this order.
     */
    public StockData(int id, String name, String symbol, UUID owner, BigDecimal price, BigDecimal lastPrice, int totalShares, int availableShares) {
        this.id = id;
        this.name = name;
        this.symbol = symbol;
        this.owner = owner;
        this.price = price;
        this.lastPrice = lastPrice;
        this.totalShares = totalShares;
        this.availableShares = availableShares;
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public String getSymbol() { return symbol; }
    public UUID getOwner() { return owner; }
    public BigDecimal getPrice() { return price; }
    public BigDecimal getLastPrice() { return lastPrice; }
    public int getTotalShares() { return totalShares; }
    public int getAvailableShares() { return availableShares; }

}
