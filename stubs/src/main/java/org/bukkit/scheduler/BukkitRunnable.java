// Stand-in for Bukkit's BukkitRunnable: a Runnable that schedules and cancels itself.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

    private BukkitTask task;

    public synchronized BukkitTask runTask(Plugin plugin) {
        task = Bukkit.getScheduler().runTask(plugin, this);
        return task;
    }

    public synchronized BukkitTask runTaskAsynchronously(Plugin plugin) {
        task = Bukkit.getScheduler().runTaskAsynchronously(plugin, this);
        return task;
    }

    /**
     * Bukkit throws if never scheduled; this stub does nothing.
     */
    public synchronized void cancel() {
        if (task != null) {
            task.cancel();
        }
    }
}
