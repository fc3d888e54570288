package ch.obvotro;

import ch.obvotro.database.DatabaseManager;

import com.hypixel.hytale.standin.Console;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the plug-in on the stand-in server as the host loads it, from target/classes, and types
 * console lines. Settings written before the first line are read at start.
 */
public abstract class PluginTest {

    @TempDir
    protected Path data;
    protected Console console;

    protected Path dir() {
        return data.resolve("ObvoTro");
    }

    protected void setting(String file, String json) throws Exception {
        Files.createDirectories(dir());
        Files.writeString(dir().resolve(file), json);
    }

    /** The lines printed while the console lines ran. */
    protected String run(String... lines) throws Exception {
        if (console == null) {
            console = Console.start(Path.of("target/classes"), data, false);
        }
        StringBuilder out = new StringBuilder();
        for (String line : lines) {
            console.run(line).forEach(printed -> out.append(printed).append('\n'));
        }
        return out.toString();
    }

    /** Stops the server; the next line starts it again and reads the settings anew. */
    protected void restart() {
        console.stop();
        console = null;
    }

    /** The first column of the first row, or null. */
    protected static Object query(String sql) throws Exception {
        try (Statement statement = DatabaseManager.getConnection().createStatement();
             ResultSet rs = statement.executeQuery(sql)) {
            return rs.next() ? rs.getObject(1) : null;
        }
    }

    protected static void execute(String sql) throws Exception {
        try (Statement statement = DatabaseManager.getConnection().createStatement()) {
            statement.execute(sql);
        }
    }

    /**
     * Another connection holds the SQLite file's exclusive lock from now for the time given, as a
     * backup would: the plug-in's queries wait 3 s for it, then fail.
     */
    protected void lockDatabase(long millis) throws Exception {
        Connection other = DriverManager.getConnection("jdbc:sqlite:" + dir().resolve("obvotro.db"));
        other.createStatement().execute("BEGIN EXCLUSIVE");
        new Thread(() -> {
            try {
                Thread.sleep(millis);
                other.close();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }).start();
    }

    @AfterEach
    void stop() {
        if (console != null) {
            console.stop();
        }
    }
}
