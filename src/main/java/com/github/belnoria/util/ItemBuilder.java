/*
 * Creates one ItemStack and edits its meta through chained setters, each of which returns the
 * builder. Nothing reaches the item until build sets the meta on it, so build must be called last.
 */
package com.github.belnoria.util;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Builds the menu icons: a name, lore lines and an optional enchantment glint.
 */
public class ItemBuilder {

    private final ItemStack item;
    private final ItemMeta meta;

    public ItemBuilder(Material material) {
        this.item = new ItemStack(material);
        this.meta = item.getItemMeta();
    }

    /**
     * Sets the colourized display name.
     */
    public ItemBuilder setName(String name) {
        meta.setDisplayName(ColorUtil.colorize(name));
        return this;
    }

    /**
     * Sets the lore, each line colourized.
     */
    public ItemBuilder setLore(List<String> lore) {
        meta.setLore(lore.stream().map(ColorUtil::colorize).toList());
        return this;
    }

    /**
     * Adds an enchantment glint; the enchantment itself is hidden, as it only marks the icon.
     */
    public ItemBuilder setGlow(boolean glow) {
        if (glow) {
            meta.addEnchant(Enchantment.DURABILITY, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        }
        return this;
    }

    /**
     * Returns the item with the meta set so far.
     */
    public ItemStack build() {
        item.setItemMeta(meta);
        return item;
    }
}
