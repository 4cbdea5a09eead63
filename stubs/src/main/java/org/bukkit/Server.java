// Stand-in for the Bukkit API: what a server offers the plug-in; standin.StandInServer fills it in.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public interface Server {
	PluginManager getPluginManager();

	PluginCommand getPluginCommand(String name);

	CommandSender getConsoleSender();

	Player getPlayer(String name);

	Collection<? extends Player> getOnlinePlayers();

	boolean dispatchCommand(CommandSender sender, String commandLine);

	/** The scheduler's part: runs the task after delay ticks, then every period ticks. */
	void runTaskTimer(Plugin plugin, Runnable task, long delay, long period);

	/** Runs the task once on the main thread, at the next tick. */
	void runTask(Plugin plugin, Runnable task);
}
