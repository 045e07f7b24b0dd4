// Stand-in for Bukkit's BukkitTask: a scheduled task.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * This stub lacks Bukkit's cancel() and getTaskId(), so a repeating task stops only through
 * BukkitScheduler.cancelTasks.
 */
public class BukkitTask {

    final Plugin owner;
    final Runnable task;
    final long period;
    long nextRun;

    BukkitTask(Plugin owner, Runnable task, long nextRun, long period) {
        this.owner = owner;
        this.task = task;
        this.nextRun = nextRun;
        this.period = period;
    }
}
