// Stand-in for Bukkit's PluginManager: keeps the registered listeners and calls their
// @EventHandler methods.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {

    private final Map<Listener, Plugin> listeners = new ConcurrentHashMap<>();

    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.put(listener, plugin);
    }

    public void unregisterAll(Plugin plugin) {
        listeners.values().removeIf(owner -> owner == plugin);
    }

    public void callEvent(Object event) {
        for (Listener listener : listeners.keySet()) {
            // Only public methods are found here, whereas Bukkit also finds non-public handlers
            // declared in the listener and orders all handlers by priority.
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
