// Stand-in of the Bukkit Enchantment: the enchantments the plugin and the tests use, with the items each takes.
package org.bukkit.enchantments;

import java.util.Map;
import java.util.function.Predicate;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public final class Enchantment {
    public static final Enchantment DURABILITY = new Enchantment("DURABILITY", m -> m.getMaxDurability() > 0);
    public static final Enchantment MENDING = new Enchantment("MENDING", m -> m.getMaxDurability() > 0);
    public static final Enchantment DIG_SPEED = new Enchantment("DIG_SPEED", Material::isTool);
    public static final Enchantment LOOT_BONUS_BLOCKS = new Enchantment("LOOT_BONUS_BLOCKS", Material::isTool);
    public static final Enchantment PROTECTION_ENVIRONMENTAL = new Enchantment("PROTECTION_ENVIRONMENTAL",
            m -> m.name().matches(".*_(HELMET|CHESTPLATE|LEGGINGS|BOOTS)"));
    private static final Map<String, Enchantment> BY_NAME = Map.of("DURABILITY", DURABILITY, "MENDING", MENDING,
            "DIG_SPEED", DIG_SPEED, "LOOT_BONUS_BLOCKS", LOOT_BONUS_BLOCKS, "PROTECTION_ENVIRONMENTAL", PROTECTION_ENVIRONMENTAL);

    private final String name;
    private final Predicate<Material> target;

    private Enchantment(String name, Predicate<Material> target) {
        this.name = name;
        this.target = target;
    }

    /** The enchantment of that name, else null. */
    public static Enchantment getByName(String name) {
        // Only the five names above resolve and any other name gives null, though Bukkit knows
        // every enchantment.
        return BY_NAME.get(name);
    }

    public String getName() {
        return name;
    }

    public boolean canEnchantItem(ItemStack item) {
        return target.test(item.getType());
    }

    @Override
    public String toString() {
        return name;
    }
}
