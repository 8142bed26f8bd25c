// Stands in for Bukkit's BukkitScheduler: repeating tasks that run as the server's ticks pass.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private final List<long[]> times = new ArrayList<long[]>();
	private final List<Runnable> tasks = new ArrayList<Runnable>();
	private long currentTick;

	/**
	 * The task first runs after delay ticks, then every period ticks; the result is its id.
	 */
	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		times.add(new long[] { currentTick + delay, period });
		tasks.add(task);
		return tasks.size();
	}

	/**
	 * Lets one tick pass and runs the tasks that are due.
	 */
	public void tick() {
		currentTick++;
		for (int i = 0; i < tasks.size(); i++) {
			long[] time = times.get(i);
			if (time[0] == currentTick) {
				time[0] += time[1];
				tasks.get(i).run();
			}
		}
	}
}
