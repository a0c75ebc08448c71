// Stand-in of the Bukkit EnchantmentStorageMeta: the meta of an enchanted book, holding its stored enchantments.
package org.bukkit.inventory.meta;

import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.enchantments.Enchantment;

public class EnchantmentStorageMeta extends Damageable {
    private Map<Enchantment, Integer> stored = new LinkedHashMap<>();

    public Map<Enchantment, Integer> getStoredEnchants() {
        return new LinkedHashMap<>(stored);
    }

    public boolean addStoredEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // The level-restriction flag is ignored here, and true comes only for a new enchantment,
        // while Bukkit checks the level range and also returns true when a level changes.
        return stored.put(enchantment, level) == null;
    }

    @Override
    public EnchantmentStorageMeta clone() {
        EnchantmentStorageMeta copy = (EnchantmentStorageMeta) super.clone();
        copy.stored = getStoredEnchants();
        return copy;
    }

    @Override
    public String toString() {
        return super.toString() + (stored.isEmpty() ? "" : " stored=" + stored);
    }
}
