/*
 * Gson fills the private fields from economy.json; the initializers are the defaults, such as a
 * starting balance of 100.0.
 */
package ch.obvotro.config;

/** economy.json. */
public class EconomyConfig {

    private double startingBalance = 100.0;
    private boolean allowNegativeBalance = false;

    public double getStartingBalance() {
        return startingBalance;
    }

    public boolean isAllowNegativeBalance() {
        return allowNegativeBalance;
    }
}
