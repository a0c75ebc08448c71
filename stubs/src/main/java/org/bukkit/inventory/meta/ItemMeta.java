// Stand-in of the Bukkit ItemMeta: name, lore, enchantments, flags and persistent data of an item.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.bukkit.ChatColor;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

public abstract class ItemMeta implements Cloneable {
    private String displayName;
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private PersistentDataContainer data = new PersistentDataContainer();

    public void setDisplayName(String name) {
        displayName = name;
    }

    public boolean hasLore() {
        return lore != null;
    }

    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    /** Stores a copy of the lines; null clears the lore. */
    public void setLore(List<String> lines) {
        // An empty list is kept as lore here, so hasLore gives true, while Bukkit treats empty
        // lore as no lore.
        lore = lines == null ? null : new ArrayList<>(lines);
    }

    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // The level-restriction flag is ignored here, and a changed level gives false, while
        // Bukkit checks the level range unless the flag is set.
        return enchants.put(enchantment, level) == null;
    }

    public Map<Enchantment, Integer> getEnchants() {
        return new LinkedHashMap<>(enchants);
    }

    /** Drops every enchantment, as a grindstone does. */
    public void removeEnchants() {
        enchants.clear();
    }

    public void addItemFlags(ItemFlag... itemFlags) {
        flags.addAll(List.of(itemFlags));
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.lore = getLore();
            copy.enchants = getEnchants();
            copy.flags = EnumSet.copyOf(flags);
            copy.data = data.copy();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The parts that are set, as the console prints them. */
    @Override
    public String toString() {
        return (displayName == null ? "" : " name='" + ChatColor.stripColor(displayName) + "'")
                + (lore == null ? "" : " lore=" + ChatColor.stripColor(lore.toString()))
                + (enchants.isEmpty() ? "" : " enchants=" + enchants)
                + (flags.isEmpty() ? "" : " flags=" + flags)
                + (data.isEmpty() ? "" : " data=" + data);
    }
}
