/*
 * Reads a JSON file into an instance of the requested class, and falls back to a freshly built
 * default instance when the file cannot be read.
 */
package ch.obvotro.lang;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hypixel.hytale.logger.HytaleLogger;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

public class LangManager {

    private final Gson gson =
            new GsonBuilder().setPrettyPrinting().create();

    public <T> T load(File file, Class<T> type) {
        try (Reader r = new FileReader(file)) {
            // For an empty file Gson returns null, which is passed through as is. Malformed JSON
            // throws an unchecked JsonSyntaxException that this catch does not handle.
            return gson.fromJson(r, type);
        } catch (IOException e) {
            HytaleLogger.getLogger()
                    .atSevere()
                    .log("Failed to load lang file " + file.getName(), e);
            try {
                // The fallback needs a no-argument constructor and carries only field-initializer
                // values.
                return type.getDeclaredConstructor().newInstance();
            } catch (Exception ex) {
                throw new RuntimeException("Failed to create default lang", ex);
            }
        }
    }
}
