/*
 * Keeps player balances in the Economy table and a log of money movements in Transactions, all
 * over the shared DatabaseManager connection. Amounts travel as BigDecimal rounded to two places
 * with HALF_UP, but they are bound and read as doubles. Each balance change reads through
 * readBalance and then writes through setBalance. addMoney, removeMoney, transfer and rollback
 * write nothing when that read returns null, while getBalance falls back to the starting balance.
 * addMoney, removeMoney and transfer each add a Transactions row after their writes, and rollback
 * reverses one such row by id. The double overloads convert with BigDecimal.valueOf and delegate.
 */
package ch.obvotro.database.economy;

import ch.obvotro.config.Configs;
import ch.obvotro.database.DatabaseManager;
import ch.obvotro.permissions.PermissionsManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class EconomyDataService {

    private EconomyDataService() {}

    // ========================================
    // BALANCE
    // ========================================

    public static BigDecimal getBalance(UUID uuid) {
        // With no row or a failed query, the configured starting balance is returned.
        BigDecimal balance = readBalance(uuid);
        return balance != null ? balance : startingBalance(uuid);
    }

    /**
     * The stored balance, the starting balance with no row, or null when the query fails, so
     * that a write never starts from a balance that was not read.
     */
    private static BigDecimal readBalance(UUID uuid) {
        // The federal bank has its own starting value. Nothing is written here, so the row first
        // appears on setBalance.
        String sql = "SELECT economy_balance FROM Economy WHERE economy_player = ?";

        try (PreparedStatement stmt = DatabaseManager.getConnection().prepareStatement(sql)) {
            stmt.setString(1, uuid.toString());

            try (ResultSet rs = stmt.executeQuery()) {
                if (rs.next()) {
                    // valueOf goes through the double's shortest decimal text, so a stored 10.005
                    // is read as 10.005 and rounds to 10.01 rather than following the binary
                    // value.
                    return BigDecimal.valueOf(rs.getDouble("economy_balance")).setScale(2, RoundingMode.HALF_UP);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return startingBalance(uuid);
    }

    /**
     * Only the exact FEDERAL_BANK_UUID gets the stockmarket setting. Every other UUID gets the
     * economy setting, so a configured 100.0 becomes 100.00.
     */
    private static BigDecimal startingBalance(UUID uuid) {
        return uuid.equals(PermissionsManager.FEDERAL_BANK_UUID)
                ? BigDecimal.valueOf(Configs.stockmarket().getFederalBankStartingBalance()).setScale(2, RoundingMode.HALF_UP)
                : BigDecimal.valueOf(Configs.economy().getStartingBalance()).setScale(2, RoundingMode.HALF_UP);
    }

    public static void setBalance(UUID uuid, BigDecimal amount) {
        // Rounds before storing. For example, 12.345 becomes 12.35, and -0.005 becomes -0.01
        // because HALF_UP rounds away from zero.
        amount = amount.setScale(2, RoundingMode.HALF_UP);

        String type = Configs.obvotro().getDatabase().getType().toLowerCase();
        String sql;

        // Chooses the dialect the same way as the duty upserts: "sqlite" in any case uses ON
        // CONFLICT, and every other type uses ON DUPLICATE KEY.
        if (type.equals("sqlite")) {
            sql = "INSERT INTO Economy (economy_player, economy_balance) VALUES (?, ?) ON CONFLICT(economy_player) DO UPDATE SET economy_balance = excluded.economy_balance";
        } else {
            sql = "INSERT INTO Economy (economy_player, economy_balance) VALUES (?, ?) ON DUPLICATE KEY UPDATE economy_balance = VALUES(economy_balance)";
        }

        try (PreparedStatement stmt = DatabaseManager.getConnection().prepareStatement(sql)) {
            stmt.setString(1, uuid.toString());
            // The rounded value is bound as a double, so the database receives binary floating
            // point rather than an exact decimal.
            stmt.setDouble(2, amount.doubleValue());
            stmt.executeUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * BigDecimal.valueOf goes through Double.toString, so 0.1 arrives as 0.1 and not as the long
     * binary expansion that new BigDecimal(0.1) would give.
     */
    public static void setBalance(UUID uuid, double amount) {
        setBalance(uuid, BigDecimal.valueOf(amount));
    }

    // ========================================
    // ADD / REMOVE MONEY
    // ========================================

    /** False when the balance cannot be read, and then nothing is written. */
    public static boolean addMoney(UUID uuid, BigDecimal amount, String type, String description) {
        // There is no sign or limit check here, so a negative amount lowers the balance and is
        // still logged as received.
        BigDecimal current = readBalance(uuid);
        if (current == null) {
            return false;
        }
        setBalance(uuid, current.add(amount));
        // The entry has no sender, so getHistory finds it only through trans_receiver.
        logTransaction(null, uuid, amount, type, description);
        return true;
    }

    public static boolean addMoney(UUID uuid, double amount, String type, String description) {
        return addMoney(uuid, BigDecimal.valueOf(amount), type, description);
    }

    public static boolean removeMoney(UUID uuid, BigDecimal amount, String type, String description) {
        BigDecimal current = readBalance(uuid);
        if (current == null) {
            return false;
        }
        boolean isFederalBank = uuid.equals(PermissionsManager.FEDERAL_BANK_UUID);
        // The federal bank may always go below the amount. Others may only when negative balances
        // are allowed. For example, with negatives off, a balance of 50.00 and an amount of 80
        // returns false and writes nothing; with negatives on, the balance becomes -30.00.
        if (!isFederalBank && !Configs.economy().isAllowNegativeBalance() && current.compareTo(amount) < 0) {
            return false;
        }
        setBalance(uuid, current.subtract(amount));
        // Logged with the account as sender and no receiver, the reverse of addMoney.
        logTransaction(uuid, null, amount, type, description);
        return true;
    }

    public static boolean removeMoney(UUID uuid, double amount, String type, String description) {
        return removeMoney(uuid, BigDecimal.valueOf(amount), type, description);
    }

    // ========================================
    // TRANSFER
    // ========================================

    public static boolean transfer(UUID sender, UUID receiver, BigDecimal amount, String description) {
        BigDecimal sBal = readBalance(sender);

        // Only the sender's balance is checked. A receiver without a row starts from the
        // configured starting balance through readBalance. A balance that cannot be read refuses
        // the transfer.
        if (sBal == null || !Configs.economy().isAllowNegativeBalance() && sBal.compareTo(amount) < 0) {
            // Applies to every sender, the federal bank included, since no FEDERAL_BANK_UUID
            // exemption exists here. For example, with negatives off, a sender at 20.00 cannot
            // send 25.
            return false;
        }

        setBalance(sender, sBal.subtract(amount));
        // The receiver is read after the debit. When sender and receiver are the same UUID, for
        // example 100.00 sending 30, this read returns 70.00 and the write restores 100.00, so one
        // TRANSFER entry is logged and the balance is unchanged.
        BigDecimal rBal = readBalance(receiver);
        if (rBal == null) {
            // Writes the sender's pre-transfer balance back and returns without logging.
            setBalance(sender, sBal);
            return false;
        }
        setBalance(receiver, rBal.add(amount));
        logTransaction(sender, receiver, amount, "TRANSFER", description);
        return true;
    }

    public static boolean transfer(UUID sender, UUID receiver, double amount, String description) {
        return transfer(sender, receiver, BigDecimal.valueOf(amount), description);
    }

    // ========================================
    // TRANSACTION LOGGING
    // ========================================

    public static void logTransaction(UUID sender, UUID receiver, BigDecimal amount, String type, String description) {
        // Either party may be null, as addMoney, removeMoney and rollback pass it, and a null is
        // bound as SQL NULL.
        String sql = "INSERT INTO Transactions (trans_sender, trans_receiver, trans_amount, trans_timestamp, trans_type, trans_description) VALUES (?, ?, ?, ?, ?, ?)";

        try (PreparedStatement stmt = DatabaseManager.getConnection().prepareStatement(sql)) {
            stmt.setString(1, sender != null ? sender.toString() : null);
            stmt.setString(2, receiver != null ? receiver.toString() : null);
            stmt.setDouble(3, amount.doubleValue());
            // Integer division keeps whole seconds since the epoch. Entries in the same second tie
            // on this column, and SQL does not fix the order of tied rows in getHistory.
            stmt.setLong(4, System.currentTimeMillis() / 1000);
            stmt.setString(5, type);
            stmt.setString(6, description);
            stmt.executeUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logTransaction(UUID sender, UUID receiver, double amount, String type, String description) {
        logTransaction(sender, receiver, BigDecimal.valueOf(amount), type, description);
    }

    // ========================================
    // HISTORY
    // ========================================

    public static List<TransactionData> getHistory(UUID uuid) {
        // Rows where the player is sender or receiver, newest first. The list is empty on failure,
        // but rows read before a failing row are kept.
        List<TransactionData> history = new ArrayList<>();
        String sql = "SELECT * FROM Transactions WHERE trans_sender = ? OR trans_receiver = ? ORDER BY trans_timestamp DESC";

        try (PreparedStatement stmt = DatabaseManager.getConnection().prepareStatement(sql)) {
            stmt.setString(1, uuid.toString());
            stmt.setString(2, uuid.toString());

            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    history.add(fromResultSet(rs));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return history;
    }

    // ========================================
    // ROLLBACK
    // ========================================

    public static boolean rollback(int transactionId) {
        // Only an unflagged row matches, so a second rollback of the same id returns false.
        String sql = "SELECT * FROM Transactions WHERE trans_id = ? AND trans_rolledback = 0";

        try (PreparedStatement stmt = DatabaseManager.getConnection().prepareStatement(sql)) {
            stmt.setInt(1, transactionId);

            try (ResultSet rs = stmt.executeQuery()) {
                if (!rs.next()) return false;

                TransactionData data = fromResultSet(rs);

                // Reverses the original entry: the sender is refunded and the receiver debited. No
                // overdraft check applies here. A balance that cannot be read ends the rollback, and
                // a refund already written is taken back.
                BigDecimal senderBalance = data.getSender() != null ? readBalance(data.getSender()) : BigDecimal.ZERO;
                // With no sender, senderBalance is ZERO and never null, so this only stops on a
                // failed read of an actual sender.
                if (senderBalance == null) {
                    return false;
                }
                if (data.getSender() != null) {
                    setBalance(data.getSender(), senderBalance.add(data.getAmount()));
                }
                // For example, a transfer of 30 from A (100.00 to 70.00) to B (0.00 to 30.00) is
                // reversed to A 100.00 and B 0.00. An addMoney entry of 25 has no sender and only
                // debits its receiver by 25.
                if (data.getReceiver() != null) {
                    BigDecimal receiverBalance = readBalance(data.getReceiver());
                    if (receiverBalance == null) {
                        if (data.getSender() != null) {
                            setBalance(data.getSender(), senderBalance);
                        }
                        return false;
                    }
                    setBalance(data.getReceiver(), receiverBalance.subtract(data.getAmount()));
                }

                // Flagging the row is what makes the check at the query above refuse a repeat
                // rollback.
                try (PreparedStatement update = DatabaseManager.getConnection()
                        .prepareStatement("UPDATE Transactions SET trans_rolledback = 1 WHERE trans_id = ?")) {
                    update.setInt(1, transactionId);
                    update.executeUpdate();
                }

                // This entry has neither sender nor receiver, so it never appears in any player's
                // getHistory.
                logTransaction(null, null, data.getAmount(), "ROLLBACK",
                        "Rollback of Transaction #" + transactionId);

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Maps the current row. Null sender or receiver columns become null UUIDs, and the amount is
     * rounded to two places like balances. A malformed UUID throws, which ends getHistory's loop
     * and makes rollback return false.
     */
    private static TransactionData fromResultSet(ResultSet rs) throws Exception {
        String s = rs.getString("trans_sender");
        String r = rs.getString("trans_receiver");

        return new TransactionData(
                rs.getInt("trans_id"),
                s != null ? UUID.fromString(s) : null,
                r != null ? UUID.fromString(r) : null,
                BigDecimal.valueOf(rs.getDouble("trans_amount")).setScale(2, RoundingMode.HALF_UP),
                rs.getLong("trans_timestamp"),
                rs.getString("trans_type"),
                rs.getString("trans_description"),
                rs.getInt("trans_rolledback") == 1
        );
    }
}
