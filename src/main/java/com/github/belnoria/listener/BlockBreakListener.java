/*
 * Turns a single block break with an active drill item into an area break. onBlockBreak runs a
 * chain of guards: drill type, material match, permission, active state, durability and
 * WorldGuard. It then builds the box of blocks around the origin from the face the player hit and
 * the DrillType's radii and depth. Each extra block is re-checked and offered to other plugins
 * through its own BlockBreakEvent before it is broken, while the player's UUID sits in
 * breakingPlayers so those events don't start another area break. Durability damage for the extra
 * blocks is applied once after the loop, followed by the configured particles and sound.
 */
package com.github.belnoria.listener;

import com.github.belnoria.BelnoRia;
import com.github.belnoria.enchantment.DrillManager;
import com.github.belnoria.enchantment.DrillType;
import com.github.belnoria.integration.WorldGuardHook;
import com.github.belnoria.util.BlockFilter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

public class BlockBreakListener implements Listener {

    private final BelnoRia plugin;
    private final DrillManager drillManager;
    private final WorldGuardHook worldGuardHook;

    // Re-entrancy guard so the sub-events fired for surrounding blocks are not processed again
    private final Set<UUID> breakingPlayers = new HashSet<>();

    public BlockBreakListener(BelnoRia plugin) {
        this.plugin = plugin;
        this.drillManager = plugin.getDrillManager();
        this.worldGuardHook = plugin.getWorldGuardHook();
    }

    /**
     * Checks whether a material may be broken by the given drill type,
     * based on keywords in the material name.
     */
    private boolean isMaterialAllowedForTool(DrillType type, Material material) {
        // Air and null are never mineable.
        if (material == null || material.isAir()) return false;
        String name = material.name();
        // Matching is by substring of the enum name, so one keyword covers every variant. Because
        // && binds tighter than ||, the SAND test reads as SAND but not SANDSTONE, and CONCRETE as
        // CONCRETE but not POWDER.
        switch (type) {
            case DRILL_3X3:
            case MEGA_DRILL:
                // Soft, wooden and decorative blocks are not mined by drills
                if (name.contains("DIRT") || name.contains("GRASS") || name.contains("SAND") && !name.contains("SANDSTONE") || 
                    name.contains("GRAVEL") || name.contains("LOG") || name.contains("WOOD") || 
                    name.contains("LEAVES") || name.contains("PLANK") || name.contains("CLAY") || 
                    name.contains("MUD") || name.contains("STEM") || name.contains("HYPHAE") || 
                    name.contains("WOOL") || name.contains("GLASS") || name.contains("SOIL") || 
                    name.contains("PODZOL") || name.contains("MYCELIUM") || name.contains("SNOW") || 
                    name.contains("FARMLAND")) {
                    // Exclusions win: a name matching any soft keyword is refused even if it also
                    // contains a rock keyword tested below.
                    return false;
                }
                // Allow stones, ores, deepslate, and various rock types
                return name.contains("STONE") || name.contains("ORE") || name.contains("DEEPSLATE") || 
                       name.contains("COBBLE") || name.contains("ANDESITE") || name.contains("DIORITE") || 
                       name.contains("GRANITE") || name.contains("TUFF") || name.contains("CALCITE") || 
                       name.contains("DRIPSTONE") || name.contains("BASALT") || name.contains("BLACKSTONE") || 
                       name.contains("NETHERRACK") || name.contains("END_STONE") || name.contains("QUARTZ") || 
                       name.contains("OBSIDIAN") || name.contains("TERRACOTTA") || name.contains("PRISMARINE") || 
                       name.contains("AMETHYST") || name.contains("SANDSTONE") || name.contains("BRICK") || 
                       name.contains("COPPER") || name.contains("IRON") || name.contains("GOLD") || 
                       name.contains("LAPIS") || name.contains("REDSTONE") || name.contains("EMERALD") || 
                       name.contains("DIAMOND") || name.contains("DEBRIS") || name.contains("CONCRETE") && !name.contains("POWDER");
            case EXCAVATOR:
                // Restricted to earth/soil blocks
                return name.contains("DIRT") || name.contains("GRASS_BLOCK") || name.contains("PODZOL") || 
                       name.contains("MYCELIUM") || name.contains("PATH") || name.contains("SAND") && !name.contains("SANDSTONE") || 
                       name.contains("GRAVEL") || name.contains("CLAY") || name.contains("SOUL_SAND") || 
                       name.contains("SOUL_SOIL") || name.contains("MUD") || name.contains("SNOW") || 
                       name.contains("CONCRETE_POWDER") || name.contains("FARMLAND");
            case LUMBERJACK:
                // Prevent accidental leaf destruction or digging stone with Lumberjack Drill
                if (name.contains("LEAVES") || name.contains("STONE") || name.contains("DIRT") || name.contains("SAND")) {
                    // These exclusions are tested first, so any name containing STONE, DIRT, SAND
                    // or LEAVES is rejected even when it also contains LOG or WOOD.
                    return false;
                }
                return name.contains("LOG") || name.contains("WOOD") || name.contains("STEM") || 
                       name.contains("HYPHAE") || name.contains("PLANKS") || name.contains("BAMBOO_BLOCK");
            default:
                // Drill types not listed above may break any non-air material.
                return true;
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        Block originBlock = event.getBlock();

        // Re-entrancy guard
        if (breakingPlayers.contains(player.getUniqueId())) {
            // Sub-events fired from the loop below reach this handler while the player's UUID is
            // still in breakingPlayers, and they stop here at once.
            return;
        }

        // Ignore creative mode players
        if (player.getGameMode() == GameMode.CREATIVE) {
            // Creative players break only the single block.
            return;
        }

        ItemStack item = player.getInventory().getItemInMainHand();
        Optional<DrillType> drillTypeOpt = drillManager.getDrillType(item);

        // A held item without a drill type makes this a normal break.
        if (drillTypeOpt.isEmpty()) return;
        DrillType drillType = drillTypeOpt.get();

        // Check if broken block type is supported by this specific drill tier
        if (!isMaterialAllowedForTool(drillType, originBlock.getType())) {
            // The origin's own material must suit the drill; otherwise the whole break stays 1x1.
            return;
        }

        // Permission guards
        if (!player.hasPermission(drillType.getPermission()) && !player.hasPermission("drill.use")) {
            // Either the type's own permission or the general drill.use permission is enough.
            return;
        }

        // Active status check
        if (!drillManager.isDrillActive(item)) {
            return;
        }

        FileConfiguration config = plugin.getConfig();
        boolean protectBreaking = config.getBoolean("general.durability.protect-tool-breaking", true);
        int threshold = config.getInt("general.durability.break-protection-threshold", 5);

        // Tool break protection guard
        if (protectBreaking && isDurabilityLow(item, threshold)) {
            player.sendMessage(plugin.getMessage("tool-durability-low"));
            return; // Let Vanilla attempt standard 1x1 natural breaking
        }

        // WorldGuard Protection check for the origin block
        if (worldGuardHook.isHooked() && !worldGuardHook.canBreak(player, originBlock.getLocation())) {
            // Unlike the earlier guards, a WorldGuard refusal cancels the origin break as well,
            // rather than falling back to a single block.
            event.setCancelled(true);
            if (config.getBoolean("worldguard.send-blocked-message", true)) {
                player.sendMessage(plugin.getMessage("worldguard-blocked"));
            }
            if (config.getBoolean("admin-logging.log-region-violations", true)) {
                plugin.getAuditLogger().logViolation(player, originBlock.getLocation(), "Origin block break blocked by WorldGuard");
            }
            return;
        }

        // Calculate geometry plane parameters
        BlockFace face = getTargetBlockFace(player, originBlock);
        // The face decides which plane the radii span and which way the depth runs.
        List<Block> blocksToBreak = calculateSurroundingBlocks(originBlock, face, drillType);

        // Initialize loop parameters
        BlockFilter filter = drillManager.getBlockFilter();
        boolean autoPickup = config.getBoolean("drops.auto-pickup-to-inventory", false);
        boolean dropAtPlayer = config.getBoolean("drops.drop-at-player-location", true);
        boolean damagePerBlock = config.getBoolean("general.durability.damage-per-block", true);
        boolean respectUnbreaking = config.getBoolean("general.durability.respect-unbreaking", true);

        // The UUID is added only after every guard has passed, so an early return never leaves it
        // behind.
        breakingPlayers.add(player.getUniqueId());
        int brokenCount = 0;

        try {
            for (Block block : blocksToBreak) {
                // Ignore origin block (broken by the original event)
                if (block.equals(originBlock)) continue;

                // Skip AIR, Bedrock, filtered materials, and non-supported materials for this drill tier
                if (block.getType() == Material.AIR || block.getType() == Material.BEDROCK || !filter.isAllowedToBreak(block.getType()) || !isMaterialAllowedForTool(drillType, block.getType())) {
                    continue;
                }

                // WorldGuard region boundary protection sweep
                if (worldGuardHook.isHooked() && !worldGuardHook.canBreak(player, block.getLocation())) {
                    // Blocks in protected regions are skipped one by one, and the rest of the area
                    // still breaks.
                    continue;
                }

                // Fire a block break event per block so other plugins can cancel it
                BlockBreakEvent subEvent = new BlockBreakEvent(block, player);
                // The sub-event also reaches this listener, but the re-entrancy guard makes it
                // return at once. A cancellation from any plugin skips just this block.
                Bukkit.getPluginManager().callEvent(subEvent);
                if (subEvent.isCancelled()) {
                    continue;
                }

                // Drop handling & auto-pickup
                if (autoPickup) {
                    for (ItemStack drop : block.getDrops(item, player)) {
                        // addItem returns whatever did not fit. Each leftover is dropped at the
                        // player or at the block, as drops.drop-at-player-location decides.
                        for (ItemStack left : player.getInventory().addItem(drop).values()) {
                            block.getWorld().dropItemNaturally(dropAtPlayer ? player.getLocation() : block.getLocation(), left);
                        }
                    }
                    // The drops were already handed out above, so the block is cleared directly
                    // instead of through breakNaturally, which would drop them a second time.
                    block.setType(Material.AIR);
                } else {
                    // Standard block breaking
                    block.breakNaturally(item);
                }

                // Only blocks actually removed are counted, so skipped blocks cost no durability.
                brokenCount++;

                // Realtime threshold check per block to trigger break protection instantly
                // (the damage of the blocks broken so far is only applied after the loop, so it counts here)
                if (protectBreaking && isDurabilityLow(item, threshold + (damagePerBlock ? brokenCount : 0))) {
                    // With threshold 5 and per-block damage, after 3 broken blocks the sweep stops
                    // once remaining durability is 8 or less.
                    player.sendMessage(plugin.getMessage("tool-durability-low"));
                    // This ends the sweep early. Blocks broken so far stay broken and are still
                    // charged below.
                    break;
                }
            }
        } finally {
            breakingPlayers.remove(player.getUniqueId());
        }

        // Apply durability damage based on broken blocks
        if (damagePerBlock && brokenCount > 0) {
            // brokenCount never includes the origin block, because the loop skips it.
            applyDurabilityDamage(player, item, brokenCount, respectUnbreaking);
        }

        // Spawn localized particles and sounds
        spawnBreakEffects(player, originBlock.getLocation(), drillType);
    }

    /**
     * Resolves the 3D list of coordinates surrounding the primary broken block,
     * based entirely on face alignment.
     */
    private List<Block> calculateSurroundingBlocks(Block origin, BlockFace face, DrillType type) {
        // The box includes the origin itself, which the caller skips.
        List<Block> blocks = new ArrayList<>();
        int radX = type.getRadiusX();
        int radY = type.getRadiusY();
        int depth = type.getDepth();

        int ox = origin.getX();
        int oy = origin.getY();
        int oz = origin.getZ();
        World world = origin.getWorld();

        // For UP or DOWN the radii span x and z and the depth runs along y. With radX 1, radY 1
        // and depth 1 this gives 9 blocks; with depth 3 it gives 27.
        if (face == BlockFace.UP || face == BlockFace.DOWN) {
            // Hitting the top face digs downward, so y falls as d grows. Hitting the bottom face
            // digs upward.
            int dSign = (face == BlockFace.UP) ? -1 : 1;
            for (int x = -radX; x <= radX; x++) {
                for (int z = -radY; z <= radY; z++) {
                    for (int d = 0; d < depth; d++) {
                        blocks.add(world.getBlockAt(ox + x, oy + (dSign * d), oz + z));
                    }
                }
            }
        } else if (face == BlockFace.NORTH || face == BlockFace.SOUTH) {
            // The north face is hit from the lower-z side, so the dig continues toward +z. The
            // south face digs toward -z.
            int dSign = (face == BlockFace.NORTH) ? 1 : -1;
            for (int x = -radX; x <= radX; x++) {
                for (int y = -radY; y <= radY; y++) {
                    for (int d = 0; d < depth; d++) {
                        blocks.add(world.getBlockAt(ox + x, oy + y, oz + (dSign * d)));
                    }
                }
            }
        } else if (face == BlockFace.EAST || face == BlockFace.WEST) {
            // The east face is hit from the +x side, so the dig runs toward -x. On this axis radX
            // spans z.
            int dSign = (face == BlockFace.EAST) ? -1 : 1;
            for (int z = -radX; z <= radX; z++) {
                for (int y = -radY; y <= radY; y++) {
                    for (int d = 0; d < depth; d++) {
                        blocks.add(world.getBlockAt(ox + (dSign * d), oy + y, oz + z));
                    }
                }
            }
        }

        // Any other face, including null, yields an empty list, so nothing beyond the origin is
        // broken.
        return blocks;
    }

    /**
     * Calculates the target face of the break using target lines.
     */
    private BlockFace getTargetBlockFace(Player player, Block target) {
        // A null set treats only air as see-through. The two blocks returned, within 6 blocks, are
        // the air block in front and the targeted block.
        List<Block> lastTwo = player.getLastTwoTargetBlocks(null, 6);
        if (lastTwo.size() >= 2) {
            // getFace gives the target's face that touches the air block in front of it, which is
            // the face that was hit.
            return lastTwo.get(1).getFace(lastTwo.get(0));
        }

        // Fallback coordinate direction mappings
        float pitch = player.getLocation().getPitch();
        // A positive pitch means looking down, so the top face was hit.
        if (pitch > 45) return BlockFace.UP;
        if (pitch < -45) return BlockFace.DOWN;

        float yaw = player.getLocation().getYaw();
        // Yaw is normalised into [0, 360). For example, -90 becomes 270, which maps to WEST.
        yaw = (yaw % 360 + 360) % 360;
        // The face hit is the one turned towards the player, opposite the view direction
        if (yaw >= 315 || yaw < 45) return BlockFace.NORTH;
        if (yaw >= 45 && yaw < 135) return BlockFace.EAST;
        if (yaw >= 135 && yaw < 225) return BlockFace.SOUTH;
        return BlockFace.WEST;
    }

    /**
     * Checks if the remaining durability of an item is below the threshold guard.
     */
    private boolean isDurabilityLow(ItemStack item, int threshold) {
        if (item == null || !item.hasItemMeta()) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta instanceof Damageable damageable) {
            int maxDurability = item.getType().getMaxDurability();
            int currentDamage = damageable.getDamage();
            // Remaining durability at or below the threshold counts as low. A maximum of 250 with
            // 246 damage leaves 4, which is low for a threshold of 5.
            return (maxDurability - currentDamage) <= threshold;
        }
        return false;
    }

    /**
     * Simulates item durability damage loss, respecting the unbreaking enchantment if configured.
     */
    private void applyDurabilityDamage(Player player, ItemStack item, int amount, boolean respectUnbreaking) {
        if (item == null || !item.hasItemMeta()) return;
        
        ItemMeta meta = item.getItemMeta();
        if (meta instanceof Damageable damageable) {
            int unbreakingLevel = item.getEnchantmentLevel(Enchantment.DURABILITY);
            int damageToApply = 0;

            Random random = new Random();
            for (int i = 0; i < amount; i++) {
                if (respectUnbreaking && unbreakingLevel > 0) {
                    // Vanilla Unbreaking probability formula: (100 / (level + 1)) %
                    if (random.nextInt(unbreakingLevel + 1) == 0) {
                        damageToApply++;
                    }
                } else {
                    damageToApply++;
                }
            }

            if (damageToApply > 0) {
                int newDamage = damageable.getDamage() + damageToApply;
                // Reaching the maximum durability counts as breaking. The stack's amount is set to
                // 0, the break sound plays, and the meta is not written back.
                if (newDamage >= item.getType().getMaxDurability()) {
                    // Item broken!
                    item.setAmount(0);
                    player.playSound(player.getLocation(), Sound.ENTITY_ITEM_BREAK, 1.0f, 1.0f);
                } else {
                    damageable.setDamage(newDamage);
                    // getItemMeta returns a copy, so the new damage takes effect only once the
                    // meta is set back on the item.
                    item.setItemMeta(meta);
                }
            }
        }
    }

    /**
     * Executes matching particle effects and sound cues configured for this tier.
     */
    private void spawnBreakEffects(Player player, Location loc, DrillType type) {
        // The keys live under enchantments.<configKey>.effects. Missing keys fall back to the
        // DrillType's default particle and sound, and to a volume and pitch of 1.0.
        String path = "enchantments." + type.getConfigKey() + ".effects.";
        FileConfiguration config = plugin.getConfig();

        String particleName = config.getString(path + "particle", type.getDefaultParticle().name());
        String soundName = config.getString(path + "sound", type.getDefaultSound().name());
        float volume = (float) config.getDouble(path + "volume", 1.0);
        float pitch = (float) config.getDouble(path + "pitch", 1.0);

        try {
            // An unknown particle name makes valueOf throw, which skips the particle without
            // affecting the sound.
            Particle particle = Particle.valueOf(particleName);
            // BLOCK_CRACK needs block data
            if (particle == Particle.BLOCK_CRACK) {
                // loc.add shifts this Location itself to the block centre, so the sound below also
                // plays there.
                player.getWorld().spawnParticle(particle, loc.add(0.5, 0.5, 0.5), 25, 0.5, 0.5, 0.5, Material.STONE.createBlockData());
            } else {
                player.getWorld().spawnParticle(particle, loc.add(0.5, 0.5, 0.5), 15, 0.5, 0.5, 0.5, 0.05);
            }
        } catch (Exception ignored) {
        }

        try {
            Sound sound = Sound.valueOf(soundName);
            player.getWorld().playSound(loc, sound, volume, pitch);
        } catch (Exception ignored) {
        }
    }
}
