// Stand-in of the Bukkit Block: one position of a world.
package org.bukkit.block;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return world.getType(x, y, z);
    }

    public void setType(Material type) {
        world.setType(x, y, z, type);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public World getWorld() {
        return world;
    }

    public Location getLocation() {
        return new Location(world, x, y, z, 0, 0);
    }

    /** The face of this block toward an adjacent block, else null. */
    public BlockFace getFace(Block other) {
        for (BlockFace face : BlockFace.values()) {
            if (other.world == world && other.x == x + face.getModX() && other.y == y + face.getModY() && other.z == z + face.getModZ()) {
                return face;
            }
        }
        return null;
    }

    /** One item of the block's own material; none for air. */
    public Collection<ItemStack> getDrops(ItemStack tool, Entity entity) {
        // The tool and entity are ignored and the drop is one item of the block's own material,
        // unlike Bukkit, where loot tables decide (stone gives cobblestone).
        List<ItemStack> drops = new ArrayList<>();
        if (!getType().isAir()) {
            drops.add(new ItemStack(getType()));
        }
        return drops;
    }

    public boolean breakNaturally(ItemStack tool) {
        if (getType().isAir()) return false;
        for (ItemStack drop : getDrops(tool, null)) {
            world.dropItemNaturally(getLocation(), drop);
        }
        setType(Material.AIR);
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Block b && b.world == world && b.x == x && b.y == y && b.z == z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world.getName(), x, y, z);
    }
}
