/*
 * Removes the drill from the grindstone's output whenever that output carries a drill type; items
 * with none are left as they are.
 */
package com.github.belnoria.listener;

import com.github.belnoria.BelnoRia;
import com.github.belnoria.enchantment.DrillManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.PrepareGrindstoneEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Takes the drill off an item in a grindstone, as a grindstone strips enchantments.
 */
public class GrindstoneListener implements Listener {

    private final DrillManager drillManager;

    public GrindstoneListener(BelnoRia plugin) {
        this.drillManager = plugin.getDrillManager();
    }

    @EventHandler
    public void onPrepareGrindstone(PrepareGrindstoneEvent event) {
        ItemStack result = event.getResult();
        // Items with no drill type, the common case, return here without being copied.
        if (drillManager.getDrillType(result).isEmpty()) return;

        // The event's result may be shared with the grindstone view, so a changed copy is set.
        ItemStack stripped = result.clone();
        drillManager.removeEnchantment(stripped);
        // The result is replaced only after the drill has been removed from the clone.
        event.setResult(stripped);
    }
}
