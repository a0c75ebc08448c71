/*
 * Lists the area-mining tool types, each carrying a config key, a default colour-coded name, the
 * size of the mined area, a permission node, a default particle and sound, and the tool materials
 * it may be put on. Every value is fixed when the constant is built and only read through getters.
 */
package com.github.belnoria.enchantment;

import java.util.Set;

import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;

/**
 * Defines drill/excavator types with their configuration and capabilities.
 */
public enum DrillType {

    /**
     * Arguments in order: config key, default name, radiusX, radiusY, depth, permission, particle,
     * sound, accepted tools; radii of 1,1 give a 3x3 face.
     */
    DRILL_3X3("DRILL_3X3", "&b&lDrill 3x3x2", 1, 1, 2,
            "drill.use.pickaxe", Particle.BLOCK_CRACK, Sound.BLOCK_STONE_BREAK,
            Set.of(Material.NETHERITE_PICKAXE, Material.DIAMOND_PICKAXE, Material.IRON_PICKAXE,
                    Material.GOLDEN_PICKAXE, Material.STONE_PICKAXE, Material.WOODEN_PICKAXE)),

    /**
     * Accepts only iron, diamond and netherite pickaxes, while DRILL_3X3 takes every pickaxe tier.
     */
    MEGA_DRILL("MEGA_DRILL", "&6&lMega-Drill 5x5x2", 2, 2, 2,
            "drill.use.megadrill", Particle.EXPLOSION_NORMAL, Sound.ENTITY_GENERIC_EXPLODE,
            Set.of(Material.NETHERITE_PICKAXE, Material.DIAMOND_PICKAXE, Material.IRON_PICKAXE)),

    EXCAVATOR("EXCAVATOR", "&a&lExcavator 3x3", 1, 1, 1,
            "drill.use.shovel", Particle.BLOCK_CRACK, Sound.BLOCK_GRAVEL_BREAK,
            Set.of(Material.NETHERITE_SHOVEL, Material.DIAMOND_SHOVEL, Material.IRON_SHOVEL,
                    Material.GOLDEN_SHOVEL, Material.STONE_SHOVEL, Material.WOODEN_SHOVEL)),

    /**
     * Depth 3 makes this the deepest type, three blocks forward on a 3x3 face.
     */
    LUMBERJACK("LUMBERJACK", "&e&lLumberjack 3x3", 1, 1, 3,
            "drill.use.axe", Particle.BLOCK_CRACK, Sound.BLOCK_WOOD_BREAK,
            Set.of(Material.NETHERITE_AXE, Material.DIAMOND_AXE, Material.IRON_AXE,
                    Material.GOLDEN_AXE, Material.STONE_AXE, Material.WOODEN_AXE));

    /**
     * Equals the constant's name() for every type; DrillManager uses it to build the config.yml
     * fallback path.
     */
    private final String configKey;
    private final String defaultDisplayName;
    /**
     * Distance from the centre to one side; the full width is radiusX*2+1.
     */
    private final int radiusX;
    /**
     * Second half-extent; the full size along it is radiusY*2+1.
     */
    private final int radiusY;
    private final int depth; // Length forward
    private final String permission;
    private final Particle defaultParticle;
    private final Sound defaultSound;
    /**
     * Built with Set.of, so it cannot be modified, and getApplicableTools hands out this same set.
     */
    private final Set<Material> applicableTools;

    DrillType(String configKey, String defaultDisplayName, int radiusX, int radiusY,
              int depth, String permission, Particle defaultParticle, Sound defaultSound,
              Set<Material> applicableTools) {
        this.configKey = configKey;
        this.defaultDisplayName = defaultDisplayName;
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        this.depth = depth;
        this.permission = permission;
        this.defaultParticle = defaultParticle;
        this.defaultSound = defaultSound;
        this.applicableTools = applicableTools;
    }

    public String getConfigKey() {
        return configKey;
    }

    public String getDefaultDisplayName() {
        return defaultDisplayName;
    }

    public int getRadiusX() {
        return radiusX;
    }

    public int getRadiusY() {
        return radiusY;
    }

    public int getDepth() {
        return depth;
    }

    public String getPermission() {
        return permission;
    }

    public Particle getDefaultParticle() {
        return defaultParticle;
    }

    public Sound getDefaultSound() {
        return defaultSound;
    }

    public Set<Material> getApplicableTools() {
        return applicableTools;
    }

    /**
     * Plain membership test; a material outside the set, such as a pickaxe for EXCAVATOR, returns
     * false.
     */
    public boolean isApplicable(Material material) {
        return applicableTools.contains(material);
    }
}
