// Stand-in of the Bukkit Inventory: numbered slots of items, with a holder and a title.
package org.bukkit.inventory;

public class Inventory {
    private final Object holder;
    private final String title;
    private final ItemStack[] items;

    public Inventory(Object holder, int size, String title) {
        this.holder = holder;
        this.title = title;
        this.items = new ItemStack[size];
    }

    /** The stack in a slot; null when empty or used up. */
    public ItemStack getItem(int slot) {
        ItemStack item = items[slot];
        return item == null || item.getAmount() <= 0 ? null : item;
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    /** The holder when it is an InventoryHolder, else null. */
    public InventoryHolder getHolder() {
        return holder instanceof InventoryHolder h ? h : null;
    }

    public int getSize() {
        return items.length;
    }

    /**
     * Bukkit's Inventory has no title; there the title is read from the InventoryView.
     */
    public String getTitle() {
        return title;
    }
}
