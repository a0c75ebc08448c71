// Stand-in of the Bukkit PrepareResultEvent: the result a workstation shows before it is taken.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class PrepareResultEvent extends Event {
    private ItemStack result;

    public PrepareResultEvent(ItemStack result) {
        this.result = result;
    }

    public ItemStack getResult() {
        return result;
    }

    public void setResult(ItemStack result) {
        this.result = result;
    }
}
