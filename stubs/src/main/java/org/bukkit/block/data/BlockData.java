// Stand-in of the Bukkit BlockData: the material a block state belongs to.
package org.bukkit.block.data;

import org.bukkit.Material;

public class BlockData {
    private final Material material;

    public BlockData(Material material) {
        this.material = material;
    }

    @Override
    public String toString() {
        return material.name();
    }
}
