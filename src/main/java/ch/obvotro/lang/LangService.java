/*
 * Keeps language objects under a lang folder in the Main instance's data directory. load resolves
 * lang/<language>/<fileName>, copies the bundled resource there on first use, parses it with
 * LangManager and caches the result. get only reads that cache, so it returns null until a
 * matching load has succeeded.
 */
package ch.obvotro.lang;

import ch.obvotro.main.Main;

import com.hypixel.hytale.logger.HytaleLogger;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class LangService {

    private static final HytaleLogger LOGGER =
            HytaleLogger.forEnclosingClass();

    private final File langRoot;
    private final LangManager langManager;
    /**
     * Keys join language and file name with a colon, for example "en:economy.json".
     */
    private final Map<String, Object> langs = new HashMap<>();

    public LangService(Main plugin) {
        this.langRoot = new File(
                Main.getInstance().getDataDirectory().toFile(),
                "lang"
        );
        this.langManager = new LangManager();
        langRoot.mkdirs();
    }

    public <T> void load(String language, String fileName, Class<T> type) {
        try {
            File langDir = new File(langRoot, language);
            langDir.mkdirs();

            File file = new File(langDir, fileName);

            // unpack default once
            if (!file.exists()) {
                // An existing file is never overwritten, so edits made by server owners survive
                // restarts.
                copyDefault(language, fileName, file);
            }

            T lang = langManager.load(file, type);
            // Loading the same pair again replaces the cached object.
            langs.put(language + ":" + fileName, lang);

        } catch (Exception e) {
            LOGGER.atSevere()
                    .log("Failed to load lang " + language + "/" + fileName, e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String language, String fileName, Class<T> type) {
        // The cast is unchecked, so a mismatched type fails with ClassCastException where the
        // caller assigns the result.
        return (T) langs.get(language + ":" + fileName);
    }

    private void copyDefault(String language, String fileName, File target)
            throws Exception {

        // This is an absolute classpath path, for example "/lang/en/economy.json".
        String path = "/lang/" + language + "/" + fileName;

        try (InputStream in = getClass().getResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalStateException("Resource " + path + " not found");
            }
            // Files.copy throws FileAlreadyExistsException if the target appeared after the exists
            // check.
            Files.copy(in, target.toPath());
        }
    }
}
