/* Stand-in for the Hytale server API, written from the plug-in's calls; not the server. */
package com.hypixel.hytale.server.core.plugin;

import java.nio.file.Path;

/** What the host hands a plug-in it creates. */
public record JavaPluginInit(Path dataDirectory) {
}
