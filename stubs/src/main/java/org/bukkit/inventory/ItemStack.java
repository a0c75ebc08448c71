// Stand-in of the Bukkit ItemStack: a material, an amount and the item's meta.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private int amount = 1;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    /** A copy of the meta; null for air. */
    public ItemMeta getItemMeta() {
        if (type.isAir()) return null;
        if (meta != null) return meta.clone();
        return type == Material.ENCHANTED_BOOK ? new EnchantmentStorageMeta() : new Damageable();
    }

    /** Stores a copy of the meta. */
    public boolean setItemMeta(ItemMeta meta) {
        // Any meta is accepted and true is returned, whereas Bukkit returns false for meta that
        // does not fit the material.
        this.meta = meta == null ? null : meta.clone();
        return true;
    }

    public int getEnchantmentLevel(Enchantment enchantment) {
        return meta == null ? 0 : meta.getEnchants().getOrDefault(enchantment, 0);
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        ItemMeta changed = getItemMeta();
        changed.addEnchant(enchantment, level, true);
        meta = changed;
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type);
        copy.amount = amount;
        copy.meta = meta == null ? null : meta.clone();
        return copy;
    }

    @Override
    public String toString() {
        // Prints like STONE x1 plus the meta, whereas Bukkit prints ItemStack{STONE x 1, ...}.
        return type + " x" + amount + (meta == null ? "" : meta.toString());
    }
}
