// Stand-in for the server API (Bukkit with Paper's additions): repeating sync tasks run as ticks pass.
package org.bukkit.scheduler;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.plugin.Plugin;

public final class BukkitScheduler {
    private final Map<Integer, Task> tasks = new TreeMap<>();
    private int nextId = 1;
    private int currentTick;

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable runnable, long delay, long period) {
        tasks.put(nextId, new Task(runnable, Math.max(1L, period), new long[] {currentTick + Math.max(1L, delay)}));
        return nextId++;
    }

    public void cancelTask(int taskId) {
        tasks.remove(taskId);
    }

    public int getCurrentTick() {
        return currentTick;
    }

    /**
     * Time passes only through calls to this method, which a real server makes by itself once per
     * tick.
     */
    public void tick() {
        currentTick++;
        for (Map.Entry<Integer, Task> entry : List.copyOf(tasks.entrySet())) {
            Task task = entry.getValue();
            if (tasks.get(entry.getKey()) == task && task.due()[0] <= currentTick) {
                task.due()[0] += task.period();
                task.runnable().run();
            }
        }
    }

    private record Task(Runnable runnable, long period, long[] due) {
    }
}
