// Stand-in of the Bukkit EquipmentSlot enum: the two hands.
package org.bukkit.inventory;

public enum EquipmentSlot {
    /**
     * Bukkit also has the armour slots, but only the hands exist here.
     */
    HAND, OFF_HAND
}
