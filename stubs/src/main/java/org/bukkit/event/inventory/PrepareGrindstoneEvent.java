// Stand-in of the Bukkit PrepareGrindstoneEvent.
package org.bukkit.event.inventory;

import org.bukkit.inventory.ItemStack;

public class PrepareGrindstoneEvent extends PrepareResultEvent {
    public PrepareGrindstoneEvent(ItemStack result) {
        super(result);
    }
}
