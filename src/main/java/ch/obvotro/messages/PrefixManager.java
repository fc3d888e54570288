package ch.obvotro.messages;

/**
 * The tag each feature puts before its messages. Callers add the space after the obvotro tag
 * themselves; the feature tags end in one.
 */
public final class PrefixManager {

    private PrefixManager() {}

    public static String obvotro() {
        return "[ObvoTro]";
    }

    public static String economy() {
        return "[Economy] ";
    }

    public static String friendsystem() {
        return "[Friends] ";
    }

    public static String minerva() {
        return "[Minerva] ";
    }

    public static String stockmarket() {
        return "[StockMarket] ";
    }
}
