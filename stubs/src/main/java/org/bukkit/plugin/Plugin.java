// Stand-in for Bukkit's Plugin: what the scheduler and the listeners are registered for.
package org.bukkit.plugin;

public interface Plugin {
}
