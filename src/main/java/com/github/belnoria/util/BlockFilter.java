/*
 * Decides which block materials may be broken, using lists read once from the plugin config when
 * the object is built. The mode chooses between a whitelist check, where only listed materials are
 * allowed, and a blacklist check, where everything except protected materials is allowed. Config
 * names that are not Material constants are skipped without notice.
 */
package com.github.belnoria.util;

import com.github.belnoria.BelnoRia;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;

public class BlockFilter {

    private final String mode;
    private final Set<Material> protectedBlocks = new HashSet<>();
    private final Set<Material> whitelistBlocks = new HashSet<>();

    public BlockFilter(BelnoRia plugin) {
        FileConfiguration config = plugin.getConfig();
        // Upper-cased so "whitelist" matches; any other value, including a typo, gets blacklist
        // behaviour.
        this.mode = config.getString("block-filter.mode", "BLACKLIST").toUpperCase();

        // Load protected/blacklisted block types
        List<String> protectedList = config.getStringList("block-filter.protected-blocks");
        for (String matName : protectedList) {
            try {
                // Names are upper-cased before lookup, so "stone" becomes STONE; an unknown name
                // throws IllegalArgumentException and is dropped.
                protectedBlocks.add(Material.valueOf(matName.toUpperCase()));
            } catch (IllegalArgumentException ignored) {
                // Skip invalid materials
            }
        }

        // Load whitelist block types
        List<String> whiteList = config.getStringList("block-filter.whitelist-blocks");
        for (String matName : whiteList) {
            try {
                whitelistBlocks.add(Material.valueOf(matName.toUpperCase()));
            } catch (IllegalArgumentException ignored) {
                // Skip invalid materials
            }
        }

        // Always protect these blocks in BLACKLIST mode
        protectedBlocks.add(Material.BEDROCK);
        protectedBlocks.add(Material.BARRIER);
        protectedBlocks.add(Material.END_PORTAL_FRAME);
        protectedBlocks.add(Material.END_PORTAL);
        protectedBlocks.add(Material.NETHER_PORTAL);
    }

    /**
     * In WHITELIST mode the built-in protected materials are not consulted, so bedrock is
     * breakable if listed, and an empty whitelist allows nothing.
     */
    public boolean isAllowedToBreak(Material material) {
        if (mode.equals("WHITELIST")) {
            return whitelistBlocks.contains(material);
        } else {
            // BLACKLIST mode: block is allowed unless it is in the protected set
            return !protectedBlocks.contains(material);
        }
    }

    public String getMode() {
        return mode;
    }
}
