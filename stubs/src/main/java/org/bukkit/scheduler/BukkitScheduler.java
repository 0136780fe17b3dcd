// Stand-in for Bukkit's BukkitScheduler: sync tasks run on the server's main thread at its next
// tick, in the order they came; async tasks run on other threads. Delays are in ticks of 50 ms.
package org.bukkit.scheduler;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final ExecutorService async = Executors.newCachedThreadPool();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private final Queue<BukkitTask> sync = new ConcurrentLinkedQueue<>();

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        BukkitTask bukkitTask = new BukkitTask(task);
        sync.add(bukkitTask);
        return bukkitTask;
    }

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task) {
        runTask(plugin, task);
        return 0;
    }

    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        BukkitTask bukkitTask = new BukkitTask(task);
        async.execute(bukkitTask::execute);
        return bukkitTask;
    }

    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        BukkitTask bukkitTask = new BukkitTask(task);
        bukkitTask.setFuture(timer.schedule(() -> async.execute(bukkitTask::execute), delay * 50, TimeUnit.MILLISECONDS));
        return bukkitTask;
    }

    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        BukkitTask bukkitTask = new BukkitTask(task);
        bukkitTask.setFuture(timer.scheduleAtFixedRate(() -> async.execute(bukkitTask::execute), delay * 50, period * 50,
                TimeUnit.MILLISECONDS));
        return bukkitTask;
    }

    /**
     * Runs, on the calling main thread, the sync tasks queued before this tick began.
     */
    public void tick() {
        for (int n = sync.size(); n > 0; n--) {
            sync.poll().execute();
        }
    }

    public void shutdown() {
        timer.shutdownNow();
        async.shutdownNow();
    }
}
