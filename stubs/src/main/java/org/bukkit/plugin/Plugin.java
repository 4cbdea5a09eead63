// Stand-in for the Bukkit API: what the plug-in's helpers need of a plug-in.
package org.bukkit.plugin;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {
	FileConfiguration getConfig();

	Server getServer();
}
