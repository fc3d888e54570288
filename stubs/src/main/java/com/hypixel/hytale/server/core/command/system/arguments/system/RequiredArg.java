/* Stand-in for the Hytale server API, written from the plug-in's calls; not the server. */
package com.hypixel.hytale.server.core.command.system.arguments.system;

import com.hypixel.hytale.server.core.command.system.arguments.types.ArgTypes;

public class RequiredArg<T> extends Argument<T> {
    public RequiredArg(String name, ArgTypes.Type<T> type) {
        super(name, type);
    }

    @Override
    public boolean isRequired() {
        return true;
    }
}
