/* Stand-in for the Hytale server API, written from the plug-in's calls; not the server. */
package com.hypixel.hytale.protocol;

public class MovementSettings {
    public boolean canFly;

    public MovementSettings copy() {
        MovementSettings copy = new MovementSettings();
        copy.canFly = canFly;
        return copy;
    }
}
