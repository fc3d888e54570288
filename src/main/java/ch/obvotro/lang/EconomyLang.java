/*
 * Holds the economy messages that Gson reads from a JSON file, with each field bound to its
 * snake_case key by @SerializedName. Gson builds the object through the implicit no-argument
 * constructor, so any key missing from the file keeps the English default assigned here. The
 * getters only return the stored text, and callers fill the placeholders.
 */
package ch.obvotro.lang;

import com.google.gson.annotations.SerializedName;

public class EconomyLang {

    /**
     * The %s slots use java.util.Formatter syntax, so a translated text must keep the same number
     * of slots for the arguments a caller passes.
     */
    @SerializedName("balance_own")
    private String balanceOwn = "Your current balance: %s";

    @SerializedName("pay_usage")
    private String payUsage = "Usage: /pay <player> <amount>";

    @SerializedName("pay_success_sender")
    private String paySuccessSender = "You sent %s to %s.";

    @SerializedName("pay_success_receiver")
    private String paySuccessReceiver = "You received %s from %s.";

    @SerializedName("pay_not_enough_money")
    private String payNotEnoughMoney = "You don't have enough money!";

    @SerializedName("eco_usage")
    private String ecoUsage = "Usage: /eco <add|remove|set|reset> <player> <amount>";

    @SerializedName("eco_success")
    private String ecoSuccess = "Updated balance for %s. New balance: %s";

    @SerializedName("dashboard_title")
    private String dashboardTitle = "E-Banking Dashboard";

    @SerializedName("transaction_history")
    private String transactionHistory = "Transaction History";

    /**
     * Unlike the %s slots, %d makes String.format throw IllegalFormatConversionException if the
     * argument is not an integral number.
     */
    @SerializedName("rollback_success")
    private String rollbackSuccess = "Transaction #%d has been rolled back.";

    @SerializedName("rollback_failed")
    private String rollbackFailed = "Rollback failed. Transaction not found or already rolled back.";

    /**
     * Returns null only when the file sets the key to an explicit JSON null, because that
     * overwrites the default.
     */
    public String balanceOwn() {
        return balanceOwn;
    }

    public String payUsage() {
        return payUsage;
    }

    public String paySuccessSender() {
        return paySuccessSender;
    }

    public String paySuccessReceiver() {
        return paySuccessReceiver;
    }

    public String payNotEnoughMoney() {
        return payNotEnoughMoney;
    }

    public String ecoUsage() {
        return ecoUsage;
    }

    public String ecoSuccess() {
        return ecoSuccess;
    }

    public String dashboardTitle() {
        return dashboardTitle;
    }

    public String transactionHistory() {
        return transactionHistory;
    }

    public String rollbackSuccess() {
        return rollbackSuccess;
    }

    public String rollbackFailed() {
        return rollbackFailed;
    }
}
