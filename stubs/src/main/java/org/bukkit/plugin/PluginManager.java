// Stand-in of the Bukkit PluginManager: the loaded plugins and the event handlers they registered.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import standin.Server;

public class PluginManager {
    private final List<Plugin> plugins = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();

    private record Handler(Plugin plugin, Listener listener, Method method, EventHandler settings) {
    }

    public void addPlugin(Plugin plugin) {
        plugins.add(plugin);
    }

    public List<Plugin> getPlugins() {
        return plugins;
    }

    public Plugin getPlugin(String name) {
        return plugins.stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
    }

    /** Registers every @EventHandler method of the listener. */
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found here, while Bukkit also registers the non-public
        // @EventHandler methods of the listener's class.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler settings = method.getAnnotation(EventHandler.class);
            if (settings != null && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler(plugin, listener, method, settings));
            }
        }
    }

    /** Runs the handlers that take the event, LOWEST first, skipping ignoreCancelled ones once it is cancelled. */
    public void callEvent(Event event) {
        List<Handler> matching = handlers.stream()
                .filter(h -> h.plugin.isEnabled() && h.method.getParameterTypes()[0].isInstance(event))
                .sorted(Comparator.comparing(h -> h.settings.priority()))
                .toList();
        for (Handler handler : matching) {
            if (handler.settings.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                handler.method.invoke(handler.listener, event);
            } catch (InvocationTargetException | IllegalAccessException e) {
                Throwable cause = e instanceof InvocationTargetException ite ? ite.getCause() : e;
                Server.print("Could not pass " + event.getClass().getSimpleName() + " to " + handler.plugin.getName() + ": " + cause);
                cause.printStackTrace();
            }
        }
    }
}
