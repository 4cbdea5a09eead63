// Stand-in for the Bukkit API: a task that the server's clock runs.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
	/**
	 * Unlike Bukkit, returns no task and allows scheduling twice.
	 */
	public void runTaskTimer(Plugin plugin, long delay, long period) {
		plugin.getServer().runTaskTimer(plugin, this, delay, period);
	}

	public void runTask(Plugin plugin) {
		plugin.getServer().runTask(plugin, this);
	}
}
