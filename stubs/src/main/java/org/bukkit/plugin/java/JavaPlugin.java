// Stand-in for the Bukkit API: a plug-in's main class, given its server and data folder on loading.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private static final Map<Class<?>, JavaPlugin> PLUGINS = new HashMap<Class<?>, JavaPlugin>();
	private Server server;
	private File dataFolder;
	private FileConfiguration config;

	/** Called by the server that loads the plug-in, before onEnable. */
	public final void init(Server server, File dataFolder) {
		this.server = server;
		this.dataFolder = dataFolder;
		PLUGINS.put(getClass(), this);
	}

	public void onEnable() {
	}

	/**
	 * A class never loaded gives null here, whereas Bukkit throws IllegalArgumentException.
	 */
	public static <T extends JavaPlugin> T getPlugin(Class<T> pluginClass) {
		return pluginClass.cast(PLUGINS.get(pluginClass));
	}

	public Server getServer() {
		return server;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public PluginCommand getCommand(String name) {
		return server.getPluginCommand(name);
	}

	public InputStream getResource(String name) {
		return getClass().getClassLoader().getResourceAsStream(name);
	}

	/** Copies a file bundled with the plug-in into its data folder. */
	public void saveResource(String name, boolean replace) {
		File file = new File(dataFolder, name);
		if (file.exists() && !replace) return;
		try (InputStream in = getResource(name)) {
			if (in == null) throw new IllegalArgumentException("No bundled resource " + name);
			file.getParentFile().mkdirs();
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new IllegalStateException("Could not save " + file, e);
		}
	}

	public void saveDefaultConfig() {
		saveResource("config.yml", false);
	}

	public FileConfiguration getConfig() {
		if (config == null) reloadConfig();
		return config;
	}

	public void reloadConfig() {
		// The bundled config.yml is not set as defaults, as Bukkit does, so keys missing from the
		// file read as null.
		config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
	}
}
