/* Stand-in for the Hytale server API, written from the plug-in's calls; not the server. */
package com.hypixel.hytale.logger;

public final class HytaleLogger {

    private final String name;

    private HytaleLogger(String name) {
        this.name = name;
    }

    public static HytaleLogger getLogger() {
        return new HytaleLogger("Server");
    }

    public static HytaleLogger forEnclosingClass() {
        return new HytaleLogger(StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
                .getCallerClass().getSimpleName());
    }

    public HytaleLogger atSevere() {
        return this;
    }

    /** Prints the text; a Throwable among the arguments is printed after it. */
    public void log(String message, Object... args) {
        System.err.println("[" + name + "] " + message);
        for (Object arg : args) {
            if (arg instanceof Throwable t) {
                System.err.println("[" + name + "] " + t);
            }
        }
    }
}
