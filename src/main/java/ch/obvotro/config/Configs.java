/*
 * Keeps six settings objects in static fields, which the public load fills at startup and the
 * accessors then hand out as they are. For each file, the private load either parses the JSON
 * already there into the given type, or builds the type through its no-argument constructor and
 * writes that instance out as the new file. A file that already exists is only read and never
 * rewritten, so a key added to a settings class appears in the file only after the file is
 * deleted.
 */
package ch.obvotro.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The settings, one JSON file each in the data directory. A missing file is written with the
 * defaults; a key missing from a file keeps its default. load must run before any accessor.
 */
public final class Configs {

    /**
     * Pretty printing shapes only the default files written here; reading accepts any JSON layout.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static ObvoTroConfig obvotro;
    private static EconomyConfig economy;
    private static FriendSystemConfig friendsystem;
    private static MinervaConfig minerva;
    private static ModulesConfig modules;
    private static StockMarketConfig stockmarket;

    private Configs() {}

    /**
     * The files load in the order shown; an IOException on one stops the rest, and the later
     * fields keep whatever they held before.
     */
    public static void load(Path dataDirectory) throws IOException {
        Files.createDirectories(dataDirectory);
        obvotro = load(dataDirectory.resolve("obvotro.json"), ObvoTroConfig.class);
        economy = load(dataDirectory.resolve("economy.json"), EconomyConfig.class);
        friendsystem = load(dataDirectory.resolve("friendsystem.json"), FriendSystemConfig.class);
        minerva = load(dataDirectory.resolve("minerva.json"), MinervaConfig.class);
        modules = load(dataDirectory.resolve("modules.json"), ModulesConfig.class);
        stockmarket = load(dataDirectory.resolve("stockmarket.json"), StockMarketConfig.class);
    }

    private static <T> T load(Path file, Class<T> type) throws IOException {
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                return GSON.fromJson(reader, type);
            }
        }
        try {
            // Needs a no-argument constructor. The shown config classes declare none, so the
            // implicit public one runs and the field initializers supply the values.
            T defaults = type.getDeclaredConstructor().newInstance();
            try (Writer writer = Files.newBufferedWriter(file)) {
                GSON.toJson(defaults, writer);
            }
            return defaults;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create the defaults of " + type.getSimpleName(), e);
        }
    }

    public static ObvoTroConfig obvotro() {
        return obvotro;
    }

    public static EconomyConfig economy() {
        return economy;
    }

    public static FriendSystemConfig friendsystem() {
        return friendsystem;
    }

    public static MinervaConfig minerva() {
        return minerva;
    }

    public static ModulesConfig modules() {
        return modules;
    }

    public static StockMarketConfig stockmarket() {
        return stockmarket;
    }
}
