// Stand-in of the Bukkit Event: the base of everything the server core dispatches.
package org.bukkit.event;

public abstract class Event {
}
