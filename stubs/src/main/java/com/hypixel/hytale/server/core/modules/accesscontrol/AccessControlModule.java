/* Stand-in for the Hytale server API, written from the plug-in's calls; not the server. */
package com.hypixel.hytale.server.core.modules.accesscontrol;

import com.hypixel.hytale.server.core.modules.accesscontrol.provider.AccessProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

public class AccessControlModule {
    private final List<AccessProvider> providers = new ArrayList<>();

    public static AccessControlModule get() {
        return com.hypixel.hytale.server.core.HytaleServer.get().getAccessControl();
    }

    public void registerAccessProvider(AccessProvider provider) {
        providers.add(provider);
    }

    /** The first reason any provider gives, or empty. */
    public Optional<String> check(UUID uuid) {
        for (AccessProvider provider : providers) {
            Optional<String> reason = provider.getDisconnectReason(uuid).join();
            if (reason.isPresent()) {
                return reason;
            }
        }
        return Optional.empty();
    }
}
