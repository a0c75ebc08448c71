// Stand-in of the Bukkit PrepareAnvilEvent.
package org.bukkit.event.inventory;

import org.bukkit.inventory.AnvilInventory;

public class PrepareAnvilEvent extends PrepareResultEvent {
    private final AnvilInventory inventory;

    public PrepareAnvilEvent(AnvilInventory inventory) {
        // The result starts null here, whereas Bukkit hands the anvil's current result to the
        // event.
        super(null);
        this.inventory = inventory;
    }

    public AnvilInventory getInventory() {
        return inventory;
    }
}
