// Stand-in for Bukkit's scheduler: sync tasks run on the server's tick, async ones on a thread of their own;
// like the host, it refuses tasks from a plug-in that is not enabled.
package org.bukkit.scheduler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.bukkit.plugin.IllegalPluginAccessException;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final List<BukkitTask> tasks = new CopyOnWriteArrayList<>();
    private long currentTick;

    /**
     * First run after delay ticks (the next tick for 0), then every period ticks; a period below 1
     * runs it once.
     */
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        validate(plugin);
        BukkitTask scheduled = new BukkitTask(plugin, task, currentTick + Math.max(delay, 1), period);
        tasks.add(scheduled);
        return scheduled;
    }

    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        validate(plugin);
        BukkitTask scheduled = new BukkitTask(plugin, task, 0, -1);
        Thread thread = new Thread(task, plugin.getName() + " async task");
        thread.setDaemon(true);
        thread.start();
        return scheduled;
    }

    private static void validate(Plugin plugin) {
        if (!plugin.isEnabled()) throw new IllegalPluginAccessException("Plugin attempted to register task while disabled");
    }

    public void cancelTasks(Plugin plugin) {
        tasks.removeIf(task -> task.owner == plugin);
    }

    /**
     * One server tick: runs every sync task that is due.
     */
    public void tick() {
        currentTick++;
        for (BukkitTask task : tasks) {
            if (task.nextRun > currentTick) continue;
            // Bukkit repeats a period of 0 every tick; here it runs once.
            if (task.period < 1) tasks.remove(task);
            else task.nextRun = currentTick + task.period;
            try {
                task.task.run();
            } catch (Throwable x) {
                task.owner.getLogger().log(Level.WARNING, "Task of " + task.owner.getName() + " threw an exception", x);
            }
        }
    }
}
