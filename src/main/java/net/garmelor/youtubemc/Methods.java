package net.garmelor.youtubemc;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

/**
 * Static helpers; config is a static field set by the constructor and reloadReference, so each new
 * instance or reload replaces it for all callers.
 */
public class Methods {
	static Plugin main;
	static FileConfiguration config;
	
	public Methods(Plugin main) {
		Methods.main = main;
		config = main.getConfig();
	}
	
	/**
	 * Set when each instance is built, before the constructor body runs.
	 */
	Main pl = Main.getPlugin(Main.class);
	
	//Color translation
	public static String color(String msg) {
		return ChatColor.translateAlternateColorCodes('&', msg);
	}
	
	//Create items from ID and data value with lore
	public static ItemStack createItem(int id, int data, String name, ArrayList lore) {
		// Uses a numeric item ID; data is cast to short, so values outside -32768..32767 wrap.
		ItemStack item = new ItemStack(Material.getMaterial(id), 1, (short) data);
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(color(name));
		meta.setLore(lore);
		item.setItemMeta(meta);
		return item;
	}
	
	//Create items from ID and data value without lore
	public static ItemStack createItem(int id, int data, String name) {
		ItemStack item = new ItemStack(Material.getMaterial(id), 1, (short) data);
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(color(name));
		item.setItemMeta(meta);
		return item;
	}
	
	//Play sound with set parameters
	public static void playSound(Player player, String sound) {
		// Turns a short key into a config path, e.g. "menu-open" becomes
		// "options.general.sound.menu-open", then ".enabled", ".volume", ".pitch" and ".sound" are
		// read below it.
		sound = "options.general.sound." + sound;
		
		//If specified sound is not enabled
		if (!config.getBoolean(sound + ".enabled")) return;
		
		//Try catch for bukkit sound enum strings
		try {
		//Play sound with parameters
		float volume = (float) config.getDouble(sound + ".volume");
        float pitch = (float) config.getDouble(sound + ".pitch");
        // Sound.valueOf throws IllegalArgumentException for a name not in the enum; the catch
        // below reports it to the console and plays nothing.
        Sound nodeSound = Sound.valueOf(config.getString(sound + ".sound"));
        player.playSound(player.getLocation(), nodeSound, volume, pitch);
        
		} catch (IllegalArgumentException e) {
		//Sound enum value in node is invalid
		Bukkit.getConsoleSender().sendMessage(color("&c&lSOUNDS ERROR: Unknown sound enum value!"));
		Bukkit.getConsoleSender().sendMessage(color("&eMake sure you are using the correct bukkit sound names. If you are using a"
				+ "server with a version higher than 1.9, the provided sound names in the config file"
				+ "is for a 1.8 server. &f&lMORE INFORMATION REGARDING TOPIC IS IN THE CONFIG!"));
		}
        
	}
	
	//Reloading reference
	public void reloadReference(Main main) {
		// Reassigns the shared static config after a reload.
		config = main.getConfig();
	}

}
