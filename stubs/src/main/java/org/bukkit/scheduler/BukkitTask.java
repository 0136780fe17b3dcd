// Stand-in for Bukkit's BukkitTask: a scheduled task that can be cancelled.
package org.bukkit.scheduler;

import java.util.concurrent.Future;

/**
 * A class here; in Bukkit BukkitTask is an interface.
 */
public class BukkitTask {

    private final Runnable task;
    private volatile boolean cancelled;
    private volatile Future<?> future;

    BukkitTask(Runnable task) {
        this.task = task;
    }

    void setFuture(Future<?> future) {
        this.future = future;
    }

    void execute() {
        if (cancelled) {
            return;
        }
        try {
            task.run();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void cancel() {
        cancelled = true;
        if (future != null) {
            future.cancel(false);
        }
    }
}
