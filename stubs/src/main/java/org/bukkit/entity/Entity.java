// Stand-in of the Bukkit Entity: something with an identity and a place in the world.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.World;

public abstract class Entity {
    private final UUID uniqueId = UUID.randomUUID();
    private Location location;

    protected Entity(Location location) {
        this.location = location;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    /** A copy of where the entity is. */
    public Location getLocation() {
        return location.clone();
    }

    /**
     * Returns nothing and never fails, whereas Bukkit's teleport returns whether it succeeded.
     */
    public void teleport(Location location) {
        this.location = location;
    }

    public World getWorld() {
        return location.getWorld();
    }
}
