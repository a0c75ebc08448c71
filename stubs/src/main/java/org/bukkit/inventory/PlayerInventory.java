// Stand-in of the Bukkit PlayerInventory: 36 slots, the first nine the hotbar, one of them held.
package org.bukkit.inventory;

import java.util.HashMap;
import org.bukkit.Material;

public class PlayerInventory extends Inventory {
    private int heldItemSlot;

    public PlayerInventory(Object holder) {
        // Only 36 slots exist here, with no armor or off-hand slots, unlike the Bukkit player
        // inventory.
        super(holder, 36, "Inventory");
    }

    public int getHeldItemSlot() {
        return heldItemSlot;
    }

    public void setHeldItemSlot(int slot) {
        // Any slot is accepted here, while Bukkit throws IllegalArgumentException for a slot
        // outside 0 to 8.
        heldItemSlot = slot;
    }

    /** The held stack itself, so changes to it show in the inventory; AIR when empty. */
    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(heldItemSlot);
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    /** Fills like stacks, then empty slots, and returns what did not fit. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i].clone();
            int max = item.getType().getMaxStackSize();
            for (int slot = 0; slot < getSize() && item.getAmount() > 0; slot++) {
                ItemStack there = getItem(slot);
                // Stacks that carry meta never merge here, while Bukkit merges any similar stacks.
                if (there != null && there.getType() == item.getType() && !there.hasItemMeta() && !item.hasItemMeta()) {
                    int moved = Math.max(0, Math.min(item.getAmount(), max - there.getAmount()));
                    there.setAmount(there.getAmount() + moved);
                    item.setAmount(item.getAmount() - moved);
                }
            }
            for (int slot = 0; slot < getSize() && item.getAmount() > 0; slot++) {
                if (getItem(slot) == null) {
                    ItemStack part = item.clone();
                    part.setAmount(Math.min(item.getAmount(), max));
                    setItem(slot, part);
                    item.setAmount(item.getAmount() - part.getAmount());
                }
            }
            if (item.getAmount() > 0) {
                left.put(i, item);
            }
        }
        return left;
    }
}
