// Stand-in of the Bukkit World: a map of set blocks (unset is AIR) that records drops, particles and sounds.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;
import standin.Server;

public class World {
    private final String name;
    private final Map<List<Integer>, Material> blocks = new HashMap<>();
    private final List<ItemStack> drops = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    /** The material stored at a position, AIR where nothing is set. */
    public Material getType(int x, int y, int z) {
        return blocks.getOrDefault(List.of(x, y, z), Material.AIR);
    }

    public void setType(int x, int y, int z, Material type) {
        if (type == Material.AIR) {
            blocks.remove(List.of(x, y, z));
        } else {
            blocks.put(List.of(x, y, z), type);
        }
    }

    /** The items dropped in this world so far. */
    public List<ItemStack> getDrops() {
        return drops;
    }

    /**
     * Returns nothing and spawns no Item entity, unlike Bukkit, which returns the dropped Item;
     * the stack is only recorded for getDrops and printed.
     */
    public void dropItemNaturally(Location location, ItemStack item) {
        drops.add(item);
        Server.print("drop " + item + " at " + location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ());
    }

    /**
     * Only prints: no particle appears, and the offsets and extra are ignored.
     */
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        Server.print("particle " + particle + " x" + count + " at " + location);
    }

    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, T data) {
        Server.print("particle " + particle + " (" + data + ") x" + count + " at " + location);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        Server.print("sound " + sound + " at " + location + " volume " + volume + " pitch " + pitch);
    }
}
