package net.garmelor.youtubemc;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Loads and saves the plugin's YAML files in its data folder.
 */
public class FileManager {
	
	Main main;
	
	public FileManager(Main main) {
		this.main = main;
	}
	
	//Load a file from the data folder; a missing one is copied from the bundled default, or
	//started empty where nothing is bundled
	public FileConfiguration loadFile(String name) {
		// A folder path alone; nothing is created until the file turns out to be missing.
		File file = new File(main.getDataFolder(), name);
		if (!file.exists()) {
			// This stream is used only to see whether a default is bundled; saveResource opens its
			// own.
			try (InputStream bundled = main.getResource(name)) {
				if (bundled != null) {
					main.saveResource(name, false);
				} else {
					// On first start the data folder may be missing, and createNewFile cannot make
					// it.
					main.getDataFolder().mkdirs();
					file.createNewFile();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return YamlConfiguration.loadConfiguration(file);
	}
	
	//Save a file to the data folder
	public void saveFile(FileConfiguration config, String name) {
		try {
			config.save(new File(main.getDataFolder(), name));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
