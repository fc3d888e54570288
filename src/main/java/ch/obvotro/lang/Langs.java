/*
 * Static facade over one LangService that init sets. Each accessor reads the configured language
 * at call time, so a changed language setting takes effect without re-initializing. The result is
 * null unless that language and file were loaded beforehand.
 */
package ch.obvotro.lang;

import ch.obvotro.config.Configs;

public final class Langs {

    private static LangService service;

    private Langs() {}

    public static void init(LangService langService) {
        service = langService;
    }

    private static String defaultLang() {
        // Read on every call rather than cached, so configuration reloads are picked up.
        return Configs.obvotro().getLanguage();
    }

    public static MinervaLang minerva() {
        checkInitialized();
        // The class argument only fixes the return type, because the cached object is cast without
        // a check.
        return service.get(defaultLang(), "minerva.json", MinervaLang.class);
    }

    public static EconomyLang economy() {
        checkInitialized();
        return service.get(defaultLang(), "economy.json", EconomyLang.class);
    }

    public static StockMarketLang stockmarket() {
        checkInitialized();
        return service.get(defaultLang(), "stockmarket.json", StockMarketLang.class);
    }

    public static UtilityLang utility() {
        checkInitialized();
        return service.get(defaultLang(), "utility.json", UtilityLang.class);
    }

    public static ObvoTroLang obvotro() {
        checkInitialized();
        return service.get(defaultLang(), "obvotro.json", ObvoTroLang.class);
    }

    /**
     * Fails fast with a clear message instead of a NullPointerException when an accessor runs
     * before init.
     */
    private static void checkInitialized() {
        if (service == null) {
            throw new IllegalStateException(
                    "Langs not initialized! Call Langs.init(LangService) first."
            );
        }
    }
}
