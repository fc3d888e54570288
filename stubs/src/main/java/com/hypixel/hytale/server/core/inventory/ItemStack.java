/* Stand-in for the Hytale server API, written from the plug-in's calls; not the server. */
package com.hypixel.hytale.server.core.inventory;

public final class ItemStack {
    private final String itemId;
    private final double durability;
    private final double maxDurability;

    public ItemStack(String itemId, double durability, double maxDurability) {
        this.itemId = itemId;
        this.durability = durability;
        this.maxDurability = maxDurability;
    }

    public ItemStack withRestoredDurability() {
        return new ItemStack(itemId, maxDurability, maxDurability);
    }

    @Override
    public String toString() {
        return itemId + " (" + durability + "/" + maxDurability + ")";
    }
}
