// Stand-in of the Bukkit Listener marker interface.
package org.bukkit.event;

public interface Listener {
}
