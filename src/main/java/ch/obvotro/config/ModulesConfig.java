package ch.obvotro.config;

/** modules.json: which optional modules are switched on. */
public class ModulesConfig {

    private boolean stockmarket = true;

    public boolean stockmarketIsActivated() {
        return stockmarket;
    }
}
