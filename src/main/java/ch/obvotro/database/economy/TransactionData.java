/*
 * Immutable holder for one transfer record. The constructor stores its eight arguments without
 * checks, so nulls or negative amounts pass through as given, and the getters only read the final
 * fields.
 */
package ch.obvotro.database.economy;

import java.math.BigDecimal;
import java.util.UUID;

/**
 * One Transactions row. A null sender is money from no account, a null receiver money to no
 * account. The timestamp is in epoch seconds.
 */
public final class TransactionData {

    /**
     * The row's auto-increment trans_id.
     */
    private final int id;
    private final UUID sender;
    private final UUID receiver;
    /**
     * BigDecimal holds the amount here, while the Transactions column itself is DOUBLE.
     */
    private final BigDecimal amount;
    private final long timestamp;
    private final String type;
    private final String description;
    /**
     * Matches trans_rolledback, an INT column that defaults to 0.
     */
    private final boolean rolledBack;

    public TransactionData(int id, UUID sender, UUID receiver, BigDecimal amount, long timestamp, String type,
                           String description, boolean rolledBack) {
        this.id = id;
        this.sender = sender;
        this.receiver = receiver;
        this.amount = amount;
        this.timestamp = timestamp;
        this.type = type;
        this.description = description;
        this.rolledBack = rolledBack;
    }

    public int getId() { return id; }
    public UUID getSender() { return sender; }
    public UUID getReceiver() { return receiver; }
    public BigDecimal getAmount() { return amount; }
    public long getTimestamp() { return timestamp; }
    public String getType() { return type; }
    public String getDescription() { return description; }
    public boolean isRolledBack() { return rolledBack; }
}
