/*
 * Holds the stock market settings as private fields that only Gson writes and the getters read;
 * each initializer is the value used when its key is absent. Nothing here checks ranges or
 * relations between values, so a negative cooldown or a minimum price above the maximum is
 * returned exactly as read.
 */
package ch.obvotro.config;

/** stockmarket.json. Percentages are given as 2.5 for 2.5 %. */
public class StockMarketConfig {

    private boolean onlyAdminsCanCreate = false;
    private int maxStocksPerPlayer = 3;
    private int tradeCooldownSeconds = 5;
    /**
     * A percentage, by the class comment: the default 1.0 means 1 %, not a factor of 1.
     */
    private double tradingFeePercent = 1.0;
    private double maxVolatilityPerTrade = 5.0;
    private boolean enablePriceLimits = true;
    private double minPricePerStock = 0.01;
    private double maxPricePerStock = 1000000.0;
    private boolean enablePartialFills = true;
    private boolean enableFederalBank = false;
    private boolean federalBankReactToExtremePrice = false;
    private double federalBankStartingBalance = 1000000.0;

    public boolean isOnlyAdminsCanCreate() {
        return onlyAdminsCanCreate;
    }

    public int getMaxStocksPerPlayer() {
        return maxStocksPerPlayer;
    }

    public int getTradeCooldownSeconds() {
        return tradeCooldownSeconds;
    }

    public double getTradingFeePercent() {
        return tradingFeePercent;
    }

    public double getMaxVolatilityPerTrade() {
        return maxVolatilityPerTrade;
    }

    public boolean isEnablePriceLimits() {
        return enablePriceLimits;
    }

    public double getMinPricePerStock() {
        return minPricePerStock;
    }

    public double getMaxPricePerStock() {
        return maxPricePerStock;
    }

    public boolean isEnablePartialFills() {
        return enablePartialFills;
    }

    public boolean isEnableFederalBank() {
        return enableFederalBank;
    }

    public boolean isFederalBankReactToExtremePrice() {
        return federalBankReactToExtremePrice;
    }

    public double getFederalBankStartingBalance() {
        return federalBankStartingBalance;
    }
}
