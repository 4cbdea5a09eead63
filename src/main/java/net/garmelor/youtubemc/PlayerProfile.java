/*
 * Holds one player's progress state, stored under user-data.<uuid>.state in the data.yml
 * configuration owned by Main. Creating a profile reads the stored state, or for an unknown player
 * writes "start" and saves at once. Each setPlayerState call saves the file again, so every change
 * goes straight to disk.
 */
package net.garmelor.youtubemc;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class PlayerProfile {
	
	private String state;
	private Player player;
	private String uuid;
	private FileConfiguration config;

	public PlayerProfile(Player player) {
		
		this.player = player;
		uuid = player.getUniqueId().toString();
		config = Main.getInstance().data;
		
		if (config.contains("user-data." + uuid)) {
			//Profile exists
			state = config.getString("user-data." + uuid + ".state");
		} else {
			//Create new profile
			state = "start";
			savePlayerProfile();
		}
	}
	
	public void setPlayerState(String state) {
		this.state = state;
		
		//Save data
		savePlayerProfile();
	}
	
	public String getPlayerState() {
		return state;
	}

	private void savePlayerProfile() {
		
		//Set config paths
		config.set("user-data." + uuid + ".state", state);
		
		//Save data file
		Main.getInstance().fm.saveFile(config, "data.yml");
		
		try {
			Main.getInstance().data.save(new File(Main.getInstance().getDataFolder(), "data.yml"));
		} catch (IOException e) {}
		
	}
	
	/**
	 * Only tests the given name against the fixed list of six states; the profile's own state
	 * plays no part.
	 */
	public Boolean isState(String state) {
		List<String> states = Arrays.asList("start", "match", "verify", "auth", "reward", "complete");
		return states.contains(state);
	}
	
	
	
	
	
	
	
}
