/*
 * Builds anvil previews for two drill combinations and otherwise leaves the vanilla result alone.
 * A drill book in the right slot puts its DrillType, plus any stored enchantments the tool
 * accepts, onto a tool that can take that type. An ordinary enchanted book in the right slot adds
 * its enchantments to an existing drill. Both paths work on a clone of the left item and set their
 * own repair cost. Nothing is done when anvil.enabled is false.
 */
package com.github.belnoria.listener;

import com.github.belnoria.BelnoRia;
import com.github.belnoria.enchantment.DrillManager;
import com.github.belnoria.enchantment.DrillType;

import java.util.Map;
import java.util.Optional;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class AnvilListener implements Listener {

    private final BelnoRia plugin;
    private final DrillManager drillManager;

    public AnvilListener(BelnoRia plugin) {
        this.plugin = plugin;
        this.drillManager = plugin.getDrillManager();
    }

    /**
     * Prepare Anvil hook to compute enchantment combination previews.
     * This handles applying a drill enchanted book to a tool, and applying
     * enchanted books to an existing drill.
     *
     * @param event the anvil prepare event
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onPrepareAnvil(PrepareAnvilEvent event) {
        if (!plugin.getConfig().getBoolean("anvil.enabled", true)) {
            return;
        }

        AnvilInventory inv = event.getInventory();
        ItemStack left = inv.getItem(0);
        ItemStack right = inv.getItem(1);

        // Slot 0 is the left input and slot 1 the right. With either one empty there is nothing to
        // combine, so the vanilla preview stands.
        if (left == null || left.getType() == Material.AIR) return;
        if (right == null || right.getType() == Material.AIR) return;

        Optional<DrillType> leftDrill = drillManager.getDrillType(left);
        Optional<DrillType> rightDrill = drillManager.getDrillType(right);

        // Apply a drill enchanted book to a non-drill item if applicable
        if (leftDrill.isEmpty() && rightDrill.isPresent() && right.getType() == Material.ENCHANTED_BOOK) {
            DrillType type = rightDrill.get();
            // If the tool cannot take this drill type, control falls through. Because leftDrill is
            // empty, the second branch does nothing and vanilla decides the result.
            if (type.isApplicable(left.getType())) {
                ItemStack result = left.clone();
                drillManager.applyEnchantment(result, type);

                // Merge the book's stored enchantments too
                if (right.hasItemMeta() && right.getItemMeta() instanceof EnchantmentStorageMeta bookMeta) {
                    bookMeta.getStoredEnchants().forEach((ench, lvl) -> {
                        if (ench.canEnchantItem(result)) {
                            // Levels keep the higher of the two. A tool with Efficiency 3 and a
                            // book with Efficiency 5 ends at 5, while a book with Efficiency 2
                            // leaves it at 3.
                            result.addUnsafeEnchantment(ench, Math.max(result.getEnchantmentLevel(ench), lvl));
                        }
                    });
                }

                // Keep the name from the anvil rename box
                String renameText = inv.getRenameText();
                // A blank or whitespace-only rename box keeps the tool's existing name.
                if (renameText != null && !renameText.trim().isEmpty()) {
                    ItemMeta meta = result.getItemMeta();
                    if (meta != null) {
                        meta.setDisplayName(renameText);
                        result.setItemMeta(meta);
                    }
                }

                event.setResult(result);
                
                int baseCost = plugin.getConfig().getInt("anvil.base-cost", 4);
                // The cost never drops below 1, so a configured base-cost of 0 or less still
                // charges 1.
                inv.setRepairCost(Math.max(1, baseCost));
                return;
            }
        }

        // Vanilla Enchanted books and Anvil combinations
        if (leftDrill.isPresent()) {
            DrillType type = leftDrill.get();
            ItemStack result = left.clone();

            // Apply vanilla enchanted books onto drill
            if (right.getType() == Material.ENCHANTED_BOOK && right.hasItemMeta() && right.getItemMeta() instanceof EnchantmentStorageMeta bookMeta) {
                // Only enchantments the drill can take are merged. If none qualify, addedAny stays
                // false, no result is set and the vanilla preview remains.
                boolean addedAny = false;
                for (Map.Entry<Enchantment, Integer> entry : bookMeta.getStoredEnchants().entrySet()) {
                    if (entry.getKey().canEnchantItem(result)) {
                        result.addUnsafeEnchantment(entry.getKey(), Math.max(result.getEnchantmentLevel(entry.getKey()), entry.getValue()));
                        addedAny = true;
                    }
                }

                if (addedAny) {
                    drillManager.applyEnchantment(result, type); // re-apply the drill enchantment
                    event.setResult(result);
                    // The cost vanilla already computed is kept when it is positive; otherwise a
                    // fixed 3 is charged.
                    inv.setRepairCost(inv.getRepairCost() > 0 ? inv.getRepairCost() : 3);
                }
            }
        }
    }
}
