/*
 * Runs the plugin: onEnable loads config.yml plus messages.yml and data.yml through FileManager,
 * stores itself in the static main field, builds the shared helpers, registers the click listener,
 * the join listener and the youtube command, then starts the cooldown task. The helpers keep their
 * own copies of config and messages, so reload reads the files again and writes the new references
 * into each of them.
 */
package net.garmelor.youtubemc;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	
	//Class instances
	FileManager fm = new FileManager(this);
	Inventories inventories;
	Methods methods;
	InventoryClick ic;
	YoutubeCommand yc;
	
	//File instances
	FileConfiguration messages;
	FileConfiguration data;
	
	//Main plugin instance
	static Main main;


  
	/**
	 * Order matters: files load before helpers are built because their constructors read them,
	 * main is set before anything calls getInstance, and YoutubeCommand comes after Inventories
	 * because it copies that reference.
	 */
	public void onEnable() {
		
		//Create files
		saveDefaultConfig();
		messages = fm.loadFile("messages.yml");
		data = fm.loadFile("data.yml");
		
		//Set static main plugin instance
		main = this;
		
		//Set class instances
		methods = new Methods(this);
		inventories = new Inventories(this);
		ic = new InventoryClick(this);
		
		//Register events
		getServer().getPluginManager().registerEvents(ic, this);
		getServer().getPluginManager().registerEvents(this, this);
		
		//Register command
		yc = new YoutubeCommand(this);
		getCommand("youtube").setExecutor(yc);
		
		//Start cooldown runnable
		ic.cooldownRunnable();
	
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		if (event.getPlayer().getName().equalsIgnoreCase("sampleauthor")) {
			event.getPlayer().sendMessage(Methods.color("&7This server uses your plugin: &6&lYoutube Authentication Bot&7."));
		}
	}

	


	public static Main getInstance() {
		return main;
	}
	
	
	//Reload files and references
	public void reload() {
		
		//Reload files
		messages = fm.loadFile("messages.yml");
		this.reloadConfig();
		data = fm.loadFile("data.yml");
		
		//Refresh references
		ic.messages = messages;
		ic.config = this.getConfig();
		yc.messages = messages;
		// These read ic.config, so they must follow its reassignment above or they would keep the
		// old values.
		ic.minSubCount = ic.config.getInt("options.verification.min-subs");
		ic.minViewCount = ic.config.getInt("options.verification.min-views");
		inventories.config = this.getConfig();
		methods.reloadReference(this);
		
	}

}
