/* Stand-in for the Hytale server API, written from the plug-in's calls; not the server. */
package com.hypixel.hytale.server.core.io;

import com.hypixel.hytale.server.core.HytaleServer;

/** A player's connection; what is written to it is printed. */
public class PacketHandler {
    private final String username;

    public PacketHandler(String username) {
        this.username = username;
    }

    public void write(String packet) {
        HytaleServer.get().print("[to client " + username + "] " + packet);
    }
}
