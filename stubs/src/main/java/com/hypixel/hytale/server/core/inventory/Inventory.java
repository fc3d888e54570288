/* Stand-in for the Hytale server API, written from the plug-in's calls; not the server. */
package com.hypixel.hytale.server.core.inventory;

public class Inventory {
    private final ItemContainer storage = new ItemContainer(36);
    private final ItemContainer hotbar = new ItemContainer(9);
    private final ItemContainer armor = new ItemContainer(4);
    private final ItemContainer utility = new ItemContainer(4);

    public ItemContainer getStorage() {
        return storage;
    }

    public ItemContainer getHotbar() {
        return hotbar;
    }

    public ItemContainer getArmor() {
        return armor;
    }

    public ItemContainer getUtility() {
        return utility;
    }

    public byte getActiveHotbarSlot() {
        return 0;
    }
}
