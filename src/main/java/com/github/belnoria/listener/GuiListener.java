/*
 * Handles clicks in the drill settings inventory, which is recognised by its DrillSettingsGui
 * holder. Every click there is cancelled. Raw slot 20 toggles the active state of the drill in the
 * main hand and reopens the GUI, and raw slot 31 closes it.
 */
package com.github.belnoria.listener;

import com.github.belnoria.BelnoRia;
import com.github.belnoria.gui.DrillSettingsGui;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class GuiListener implements Listener {

    private final BelnoRia plugin;

    public GuiListener(BelnoRia plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        if (!(event.getInventory().getHolder() instanceof DrillSettingsGui)) return;

        // Block item movement in Drill Settings GUI
        event.setCancelled(true);

        // Raw slots number the top inventory first, so 20 and 31 are slots of the GUI, not of the
        // player's own inventory.
        int slot = event.getRawSlot();
        ItemStack currentItem = event.getCurrentItem();
        // Clicks on empty slots do nothing beyond the cancellation.
        if (currentItem == null) return;

        // Switch Toggle Slot 20
        if (slot == 20) {
            ItemStack handItem = player.getInventory().getItemInMainHand();
            if (plugin.getDrillManager().getDrillType(handItem).isPresent()) {
                boolean newState = plugin.getDrillManager().toggleDrillActive(handItem);
                // A higher pitch plays when the drill was switched on, and a lower pitch when it
                // was switched off.
                player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.8f, (newState ? 1.4f : 0.8f));
                // Re-open updated GUI to reflect status changes
                DrillSettingsGui.open(plugin, player);
            } else {
                player.sendMessage(plugin.getMessage("no-drill-in-hand"));
            }
        }

        // Close GUI Slot 31
        if (slot == 31) {
            player.closeInventory();
            player.playSound(player.getLocation(), Sound.BLOCK_CHEST_CLOSE, 0.8f, 1.2f);
        }
    }
}
