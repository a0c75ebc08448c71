// Stand-in of the Bukkit Material enum: the materials the plugin names and those used in runs and tests.
package org.bukkit;

import org.bukkit.block.data.BlockData;

public enum Material {
    AIR, CAVE_AIR, STONE, COBBLESTONE, DEEPSLATE, IRON_ORE, DIAMOND_ORE, GRANITE, SANDSTONE, OBSIDIAN,
    DIRT, GRASS_BLOCK, SAND, GRAVEL, CLAY, OAK_LOG, OAK_PLANKS, OAK_LEAVES, GLASS, BEDROCK, BARRIER,
    END_PORTAL_FRAME, END_PORTAL, NETHER_PORTAL, CHEST, HOPPER, BLAZE_POWDER, LIME_DYE, GRAY_DYE,
    GRAY_STAINED_GLASS_PANE, BOOK, ENCHANTED_BOOK,
    WOODEN_PICKAXE, STONE_PICKAXE, IRON_PICKAXE, GOLDEN_PICKAXE, DIAMOND_PICKAXE, NETHERITE_PICKAXE,
    WOODEN_SHOVEL, STONE_SHOVEL, IRON_SHOVEL, GOLDEN_SHOVEL, DIAMOND_SHOVEL, NETHERITE_SHOVEL,
    WOODEN_AXE, STONE_AXE, IRON_AXE, GOLDEN_AXE, DIAMOND_AXE, NETHERITE_AXE;

    public boolean isAir() {
        return this == AIR || this == CAVE_AIR;
    }

    /** True for the pickaxes, shovels and axes. */
    public boolean isTool() {
        return name().endsWith("_PICKAXE") || name().endsWith("_SHOVEL") || name().endsWith("_AXE");
    }

    public short getMaxDurability() {
        if (!isTool()) return 0;
        return switch (name().substring(0, name().indexOf('_'))) {
            case "WOODEN" -> 59;
            case "STONE" -> 131;
            case "IRON" -> 250;
            case "GOLDEN" -> 32;
            case "DIAMOND" -> 1561;
            default -> 2031;
        };
    }

    public int getMaxStackSize() {
        return isTool() || this == ENCHANTED_BOOK ? 1 : 64;
    }

    public BlockData createBlockData() {
        // Gives data for any material here, item-only ones such as BLAZE_POWDER too, whereas
        // Bukkit refuses materials that are not blocks.
        return new BlockData(this);
    }
}
