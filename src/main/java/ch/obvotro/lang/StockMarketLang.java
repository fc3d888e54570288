/*
 * Holds the stock market texts, including dashboard and tab titles and the trade, creation and
 * split messages. Gson fills them from a JSON language file by their @SerializedName keys and
 * keeps each initializer's English default for any absent key. The getters return the raw
 * templates, so callers supply the %d and %s values themselves.
 */
package ch.obvotro.lang;

import com.google.gson.annotations.SerializedName;

public class StockMarketLang {
    @SerializedName("dashboard_title") private String dashboardTitle = "Stock Market Dashboard";
    @SerializedName("stock_list") private String stockList = "Available Stocks";
    @SerializedName("my_portfolio") private String myPortfolio = "My Portfolio";
    @SerializedName("create_stock") private String createStock = "Create Stock";
    /**
     * This text and the sell text take an integer share count before the stock name. For example,
     * 5 and "ACME" give "Successfully bought 5 shares of ACME."; a String passed for the %d makes
     * String.format throw.
     */
    @SerializedName("buy_success") private String buySuccess = "Successfully bought %d shares of %s.";
    @SerializedName("sell_success") private String sellSuccess = "Successfully sold %d shares of %s.";
    @SerializedName("not_enough_money") private String notEnoughMoney = "You don't have enough money!";
    @SerializedName("not_enough_shares") private String notEnoughShares = "You don't have enough shares!";
    /**
     * The %d takes the integral limit. For example, 3 gives "You have reached your limit of 3
     * stocks."
     */
    @SerializedName("limit_reached") private String limitReached = "You have reached your limit of %d stocks.";
    /**
     * Takes two strings in template order. For example, ("Acme", "ACM") gives "Stock Acme (ACM)
     * created successfully."
     */
    @SerializedName("create_success") private String createSuccess = "Stock %s (%s) created successfully.";
    @SerializedName("create_usage") private String createUsage = "Usage: /stockmarket create <name> <symbol> <price> <shares>";
    @SerializedName("invalid_args") private String invalidArgs = "Invalid arguments.";
    @SerializedName("tab_owner") private String tabOwner = "My Companies";
    /**
     * Only the stock fills the %s. The wording about doubled shares and a halved price is fixed
     * text, not computed here.
     */
    @SerializedName("split_success") private String splitSuccess = "Successfully split stock %s. Shares doubled, price halved.";

    public String dashboardTitle() { return this.dashboardTitle; }
    public String stockList() { return this.stockList; }
    public String myPortfolio() { return this.myPortfolio; }
    public String createStock() { return this.createStock; }
    public String buySuccess() { return this.buySuccess; }
    public String sellSuccess() { return this.sellSuccess; }
    public String notEnoughMoney() { return this.notEnoughMoney; }
    public String notEnoughShares() { return this.notEnoughShares; }
    public String limitReached() { return this.limitReached; }
    public String createSuccess() { return this.createSuccess; }
    public String createUsage() { return this.createUsage; }
    public String invalidArgs() { return this.invalidArgs; }
    public String tabOwner() { return this.tabOwner; }
    public String splitSuccess() { return this.splitSuccess; }
}
