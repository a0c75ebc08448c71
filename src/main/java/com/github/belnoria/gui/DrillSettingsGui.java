/*
 * Builds a 36-slot chest menu describing the drill in the player's main hand, filled once when the
 * object is created. open constructs it, shows it to the player and plays a chest sound, and the
 * object serves as its own InventoryHolder. populate reads the held item through DrillManager and
 * two config values, so the menu is a snapshot that does not update if the item or config changes
 * while it is open.
 */
package com.github.belnoria.gui;

import com.github.belnoria.BelnoRia;
import com.github.belnoria.enchantment.DrillType;
import com.github.belnoria.util.ItemBuilder;
import com.github.belnoria.util.LanguageManager;

import java.util.List;
import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * Creates an interactive GUI menu for configuring the custom drills.
 */
public class DrillSettingsGui implements InventoryHolder {

    /**
     * Created once in the constructor; populate fills every slot before the menu is shown.
     */
    private final Inventory inventory;

    public DrillSettingsGui(BelnoRia plugin, Player player) {
        LanguageManager lang = plugin.getLanguageManager();
        String title = lang.getRawMessage("title");
        // Passing this as holder ties the inventory to this object; 36 slots are four rows of
        // nine, so slot 13 is the middle of row two, 20, 22 and 24 are columns three, five and
        // seven of row three, and 31, the close button, is the middle of the bottom row.
        this.inventory = Bukkit.createInventory(this, 36, title);
        populate(plugin, player, lang);
    }

    private void populate(BelnoRia plugin, Player player, LanguageManager lang) {
        ItemStack heldTool = player.getInventory().getItemInMainHand();
        Optional<DrillType> typeOpt = plugin.getDrillManager().getDrillType(heldTool);
        boolean hasDrill = typeOpt.isPresent();
        // isActive is false whenever no drill type is found, so the status button in slot 20 shows
        // the grey disabled dye for plain tools too.
        boolean isActive = hasDrill && plugin.getDrillManager().isDrillActive(heldTool);

        // Background filler
        ItemStack grayGlass = new ItemBuilder(Material.GRAY_STAINED_GLASS_PANE).setName("&7").build();
        // Every slot gets a grey pane first; the later setItem calls overwrite only slots 13, 20,
        // 22, 24 and 31.
        for (int i = 0; i < inventory.getSize(); i++) {
            inventory.setItem(i, grayGlass);
        }

        // Center part: Info
        if (hasDrill) {
            DrillType type = typeOpt.get();
            // Shows the enum's built-in default name, not the language or config name DrillManager
            // puts in the lore.
            String dName = type.getDefaultDisplayName();

            // The icon copies the held item's material, and the size line uses the same radius*2+1
            // rule, so a MEGA_DRILL reads 5x5x2.
            inventory.setItem(13, new ItemBuilder(heldTool.getType())
                    .setName(lang.getRawMessage("held-tool-title").replace("{name}", dName))
                    .setLore(List.of(
                            lang.getRawMessage("type-label") + type.name(),
                            lang.getRawMessage("radius-label") + (type.getRadiusX() * 2 + 1) + "x" + (type.getRadiusY() * 2 + 1) + "x" + type.getDepth(),
                            lang.getRawMessage("status-label") + (isActive ? lang.getRawMessage("status-active") : lang.getRawMessage("status-disabled")),
                            "",
                            lang.getRawMessage("shift-hint")
                    ))
                    .setGlow(true)
                    .build());
        } else {
            // Without a drill type, the info slot shows a barrier instead.
            inventory.setItem(13, new ItemBuilder(Material.BARRIER)
                    .setName(lang.getRawMessage("no-tool-title"))
                    .setLore(List.of(lang.getRawMessage("no-tool-lore1"), lang.getRawMessage("no-tool-lore2")))
                    .build());
        }

        // Status Slot
        inventory.setItem(20, new ItemBuilder(isActive ? Material.LIME_DYE : Material.GRAY_DYE)
                .setName(isActive ? lang.getRawMessage("toggle-btn-active") : lang.getRawMessage("toggle-btn-disabled"))
                .setLore(List.of(lang.getRawMessage("toggle-btn-lore1"), lang.getRawMessage("toggle-btn-lore2")))
                .build());

        // Particle Slot
        String currentParticle = plugin.getConfig().getString("enchantments.DRILL_3X3.effects.particle", "BLOCK_CRACK");
        // The particle shown comes from the DRILL_3X3 config entry whatever type is held, with
        // BLOCK_CRACK when that entry is missing.
        inventory.setItem(22, new ItemBuilder(Material.BLAZE_POWDER)
                .setName(lang.getRawMessage("particles-title"))
                .setLore(List.of(
                        lang.getRawMessage("particles-lore1") + currentParticle,
                        "",
                        lang.getRawMessage("particles-lore2")
                ))
                .build());

        // AutoPickup Slot
        boolean autoPickup = plugin.getConfig().getBoolean("drops.auto-pickup-to-inventory", false);
        // A hopper means drops go to the inventory and a chest means they stay on the ground; the
        // setting defaults to false and is only displayed here.
        inventory.setItem(24, new ItemBuilder(autoPickup ? Material.HOPPER : Material.CHEST)
                .setName(lang.getRawMessage("autopickup-title"))
                .setLore(List.of(
                        "&7Status: " + (autoPickup ? lang.getRawMessage("autopickup-inv") : lang.getRawMessage("autopickup-ground")),
                        "",
                        "&7(config.yml)"
                ))
                .build());

        // Bottom Close button
        inventory.setItem(31, new ItemBuilder(Material.BARRIER)
                .setName(lang.getRawMessage("close-button"))
                .build());
    }

    /**
     * Each call builds a new menu, so it reflects the held item at the moment of opening; the
     * sound plays at volume 0.8 and pitch 1.2.
     */
    public static void open(BelnoRia plugin, Player player) {
        DrillSettingsGui gui = new DrillSettingsGui(plugin, player);
        player.openInventory(gui.getInventory());
        player.playSound(player.getLocation(), Sound.BLOCK_CHEST_OPEN, 0.8f, 1.2f);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
