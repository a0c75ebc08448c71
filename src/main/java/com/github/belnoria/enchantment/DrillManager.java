/*
 * Stores a drill type and an on/off flag on items through two persistent-data keys, and keeps the
 * item's lore in step with that data. applyEnchantment, createEnchantedBook and createDrillItem
 * write both keys plus a name line in the lore, removeEnchantment clears them, and getDrillType,
 * isDrillActive and toggleDrillActive read or flip them. Display names come from the language
 * manager first and from config.yml when the message is missing, then get colour codes translated.
 * The block filter is the only state replaced after construction, by reload.
 */
package com.github.belnoria.enchantment;

import com.github.belnoria.BelnoRia;
import com.github.belnoria.util.BlockFilter;
import com.github.belnoria.util.ColorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * Manages drill enchantments, their application and removal, and drill items.
 */
public class DrillManager {

    private final BelnoRia plugin;
    /**
     * Holds the DrillType constant's name() as a STRING, which getDrillType turns back into the
     * enum with valueOf.
     */
    private final NamespacedKey drillTypeKey;
    /**
     * Holds a BYTE, 1 for on and 0 for off; an item without this key counts as on.
     */
    private final NamespacedKey drillActiveKey;
    /**
     * Not final because reload swaps in a new instance; a reference obtained earlier from
     * getBlockFilter keeps pointing at the old filter.
     */
    private BlockFilter blockFilter;

    public DrillManager(BelnoRia plugin) {
        this.plugin = plugin;
        this.drillTypeKey = new NamespacedKey(plugin, "drill_type");
        this.drillActiveKey = new NamespacedKey(plugin, "drill_active");
        this.blockFilter = new BlockFilter(plugin);
    }

    /**
     * Only the filter is rebuilt; the two keys stay the same, so drill data already written on
     * items keeps being read.
     */
    public void reload() {
        this.blockFilter = new BlockFilter(plugin);
    }

    /**
     * Retrieves the display name of a DrillType from the language messages.
     */
    public String getEnchantmentDisplayName(DrillType type) {
        // The language path uses the enum constant name, e.g. enchantments.DRILL_3X3.name.
        String ymlPath = "enchantments." + type.name() + ".name";
        String name = plugin.getLanguageManager().getRawMessage(ymlPath);
        
        // Fallback: если ключ не найден, берем из config.yml
        if (name.startsWith("&cString not found")) {
            // Reached only when the language message starts with the not-found marker;
            // config.yml's enchantments.<configKey>.name is tried next, and the enum's default
            // display name is used if that entry is absent too.
            name = plugin.getConfig().getString("enchantments." + type.getConfigKey() + ".name", type.getDefaultDisplayName());
        }
        return ColorUtil.colorize(name);
    }

    /**
     * Applies a drill enchantment to an item's PersistentDataContainer and Lore.
     */
    public void applyEnchantment(ItemStack item, DrillType type) {
        // Null, air and items without meta are left untouched.
        if (item == null || item.getType() == Material.AIR) return;
        
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;

        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        // Writing a new type replaces any previous one, and the flag is reset to on even if the
        // item had been switched off.
        pdc.set(drillTypeKey, PersistentDataType.STRING, type.name());
        pdc.set(drillActiveKey, PersistentDataType.BYTE, (byte) 1);

        // Copies the lore into an editable list; an item without lore starts from an empty list.
        List<String> lore = meta.hasLore() && meta.getLore() != null ? new ArrayList<>(meta.getLore()) : new ArrayList<>();
        
        // Remove old Drill entries from lore
        lore.removeIf(line -> {
            // Colour codes are stripped and case lowered before matching, so any lore line
            // containing one of the listed words is dropped, not only lines this class added; this
            // keeps a single name line when a type is applied twice.
            String clean = ChatColor.stripColor(line).toLowerCase();
            return clean.contains("бур") || clean.contains("drill") || 
                   clean.contains("экскаватор") || clean.contains("excavator") || 
                   clean.contains("лесоруб") || clean.contains("lumberjack");
        });

        String enchantName = getEnchantmentDisplayName(type);
        // Index 0 puts the drill name at the top of the lore, above the lines that were kept.
        lore.add(0, enchantName);
        
        meta.setLore(lore);
        // getItemMeta returns a copy, so the new keys and lore reach the item only through
        // setItemMeta.
        item.setItemMeta(meta);
    }

    /**
     * Remove all drill attributes and clean lore from item.
     */
    public void removeEnchantment(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) return;
        
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;

        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        // With both keys gone, getDrillType returns empty and isDrillActive falls back to true for
        // this item.
        pdc.remove(drillTypeKey);
        pdc.remove(drillActiveKey);

        if (meta.hasLore() && meta.getLore() != null) {
            List<String> lore = new ArrayList<>(meta.getLore());
            lore.removeIf(line -> {
                String clean = ChatColor.stripColor(line).toLowerCase();
                return clean.contains("бур") || clean.contains("drill") || 
                       clean.contains("экскаватор") || clean.contains("excavator") || 
                       clean.contains("лесоруб") || clean.contains("lumberjack");
            });
            // An empty list is stored as null, so the item ends up with no lore rather than an
            // empty lore list.
            meta.setLore(lore.isEmpty() ? null : lore);
        }
        
        item.setItemMeta(meta);
    }

    /**
     * Creates an ENCHANTED_BOOK carrying the drill data.
     */
    public ItemStack createEnchantedBook(DrillType type) {
        ItemStack book = new ItemStack(Material.ENCHANTED_BOOK);
        ItemMeta meta = book.getItemMeta();
        if (meta != null) {
            PersistentDataContainer pdc = meta.getPersistentDataContainer();
            pdc.set(drillTypeKey, PersistentDataType.STRING, type.name());
            pdc.set(drillActiveKey, PersistentDataType.BYTE, (byte) 1);

            String bookName = plugin.getLanguageManager().getRawMessage("enchantments." + type.name() + ".book_name");
            // When the language file has no book_name entry, the title becomes the drill name
            // wrapped in an &d-coloured label.
            if (bookName.startsWith("&cString not found")) {
                bookName = "&dEnchanted Book (" + getEnchantmentDisplayName(type) + "&d)";
            }
            meta.setDisplayName(ColorUtil.colorize(bookName));
            
            List<String> lore = new ArrayList<>();
            lore.add(getEnchantmentDisplayName(type));
            // Each radius extends on both sides of the centre, so the size is radius*2+1:
            // DRILL_3X3 with radii 1,1 and depth 2 reads 3x3x2, MEGA_DRILL with 2,2,2 reads 5x5x2.
            lore.add(ColorUtil.colorize("&8" + (type.getRadiusX() * 2 + 1) + "x" + (type.getRadiusY() * 2 + 1) + "x" + type.getDepth() + " Area Mining"));
            meta.setLore(lore);
            
            book.setItemMeta(meta);
        }
        return book;
    }

    /**
     * Creates a fully-configured drill item of a given type and material.
     */
    public ItemStack createDrillItem(DrillType type, Material material) {
        // A material the type does not accept is swapped for the first tool the type's set
        // iterates to; every type's set is non-empty, so the result is always a tool isApplicable
        // accepts.
        if (!type.isApplicable(material)) {
            // Fall back to one of the tools this type accepts
            material = type.getApplicableTools().iterator().next();
        }
        ItemStack item = new ItemStack(material);
        // On a fresh stack this sets both keys and leaves the drill name as the only lore line.
        applyEnchantment(item, type);
        return item;
    }

    /**
     * Extracts the DrillType from an item.
     */
    public Optional<DrillType> getDrillType(ItemStack item) {
        // A null item, an item without meta, a missing key, or a stored name that matches no
        // constant all give an empty Optional.
        if (item == null || !item.hasItemMeta()) return Optional.empty();
        
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return Optional.empty();

        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        if (pdc.has(drillTypeKey, PersistentDataType.STRING)) {
            String typeStr = pdc.get(drillTypeKey, PersistentDataType.STRING);
            try {
                return Optional.of(DrillType.valueOf(typeStr));
            } catch (IllegalArgumentException e) {
                return Optional.empty();
            }
        }
        return Optional.empty();
    }

    /**
     * Checks if the drill is currently Active (default is true).
     */
    public boolean isDrillActive(ItemStack item) {
        if (item == null || !item.hasItemMeta()) return false;
        
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;

        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        if (!pdc.has(drillActiveKey, PersistentDataType.BYTE)) {
            // A missing flag means on, so an item carrying only the type key still works; any
            // stored byte other than 1 reads as off.
            return true; // Default to active
        }
        Byte state = pdc.get(drillActiveKey, PersistentDataType.BYTE);
        return state != null && state == 1;
    }

    /**
     * Toggles active state for the drill item and returns NEW state.
     */
    public boolean toggleDrillActive(ItemStack item) {
        // Returns false without writing anything when the item has no meta; no drill type is
        // required, so any item with meta gets the flag.
        if (item == null || !item.hasItemMeta()) return false;
        
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;

        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        // isDrillActive reads the item's current state before this meta is changed; an item with
        // no flag counts as on, so the first toggle writes 0 and returns false.
        boolean next = !isDrillActive(item);
        
        pdc.set(drillActiveKey, PersistentDataType.BYTE, (byte) (next ? 1 : 0));
        item.setItemMeta(meta);
        return next;
    }

    // Getters
    public BlockFilter getBlockFilter() {
        return blockFilter;
    }

    public NamespacedKey getDrillTypeKey() {
        return drillTypeKey;
    }

    public NamespacedKey getDrillActiveKey() {
        return drillActiveKey;
    }
}
