/* Stand-in for the Hytale server API, written from the plug-in's calls; not the server. */
package com.hypixel.hytale.server.core.modules.accesscontrol.provider;

import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

/** Asked before a player joins; a reason refuses the join. */
public interface AccessProvider {
    CompletableFuture<Optional<String>> getDisconnectReason(UUID uuid);
}
