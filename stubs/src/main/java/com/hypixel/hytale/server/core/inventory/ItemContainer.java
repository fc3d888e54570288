/* Stand-in for the Hytale server API, written from the plug-in's calls; not the server. */
package com.hypixel.hytale.server.core.inventory;

import java.util.ArrayList;
import java.util.List;

public class ItemContainer {
    private final ItemStack[] slots;

    public ItemContainer(int size) {
        slots = new ItemStack[size];
    }

    public ItemStack getItemStack(short slot) {
        return slots[slot];
    }

    public void setItemStackForSlot(short slot, ItemStack stack, boolean notify) {
        slots[slot] = stack;
    }

    public void clear() {
        java.util.Arrays.fill(slots, null);
    }

    /** The slots that hold an item, as "slot: item". */
    public List<String> describe() {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) {
                items.add(i + ": " + slots[i]);
            }
        }
        return items;
    }
}
