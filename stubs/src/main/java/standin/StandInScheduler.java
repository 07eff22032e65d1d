// Stand-in server: runs delayed tasks when the console's clock has passed their tick.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandInScheduler implements BukkitScheduler {
    private final StandInServer server;
    private final List<Task> tasks = new ArrayList<>();
    private long tick;
    private int lastId;

    StandInScheduler(StandInServer server) {
        this.server = server;
    }

    private static final class Task implements BukkitTask {
        final int id;
        final Plugin plugin;
        final Runnable body;
        final long due;

        Task(int id, Plugin plugin, Runnable body, long due) {
            this.id = id;
            this.plugin = plugin;
            this.body = body;
            this.due = due;
        }
    }

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay).id;
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay);
    }

    /**
     * Unlike Bukkit, which throws when the plugin is not enabled, this stub schedules tasks for
     * any plugin.
     */
    private Task schedule(Plugin plugin, Runnable body, long delay) {
        Task task = new Task(++lastId, plugin, body, tick + Math.max(1, delay));
        tasks.add(task);
        return task;
    }

    void cancelTasks(Plugin plugin) {
        tasks.removeIf(task -> task.plugin == plugin);
    }

    /** Moves the clock on by ticks, running each task, in the order scheduled, once its tick comes. */
    void advance(long ticks) {
        for (long i = 0; i < ticks; i++) {
            tick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (task.due <= tick && tasks.remove(task)) {
                    try {
                        task.body.run();
                    } catch (RuntimeException e) {
                        server.getLogger().log(Level.WARNING, "Task #" + task.id + " for " + task.plugin.getName() + " generated an exception", e);
                    }
                }
            }
        }
    }
}
