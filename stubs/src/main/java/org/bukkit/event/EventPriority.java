// Stand-in for Bukkit's EventPriority; the stand-in calls handlers in the order they registered.
package org.bukkit.event;

public enum EventPriority {
    NORMAL
}
