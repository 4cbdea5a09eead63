/*
 * Builds the plugin's chest menus from the plugin configuration. Each menu method reads a title
 * and a row count under inventories.<menu>, creates a chest of 9*rows slots, then walks the keys
 * of that menu's items section and places one item per key at its configured slot, with colored
 * lore when a lore entry exists. The verify and auth menus first fill placeholders with the
 * player's YouTube figures or auth code. InventoryClick tells the menus apart by comparing titles,
 * so both classes must read the same title keys.
 */
package net.garmelor.youtubemc;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

public class Inventories {
	
	public FileConfiguration config;
	Plugin main;
	
	public Inventories(Plugin main) {
		this.main = main;
		config = this.main.getConfig();
	}
	
    /**
     * Builds the first menu from inventories.start; InventoryClick opens the matching menu when
     * this menu's continue item is clicked.
     */
    public Inventory inventoryStart() {

    	String title = Methods.color(config.getString("inventories.start.title"));
    	int rows = config.getInt("inventories.start.rows");
    	
        // Bukkit needs a size that is a multiple of 9, which 9*rows always is; rows 3 gives 27
        // slots.
        Inventory inv = Bukkit.createInventory(null, 9*rows, title);
        
        // getKeys(false) returns only the direct children, so each key, whatever its text, is one
        // item entry.
        for(String numberName : config.getConfigurationSection("inventories.start.items").getKeys(false)) {
        	
        	String name = config.getString("inventories.start.items." + numberName + ".name");
        	int itemID = config.getInt("inventories.start.items." + numberName + ".item");
        	int data = config.getInt("inventories.start.items." + numberName + ".data");
        	int slot = config.getInt("inventories.start.items." + numberName + ".slot");
        	
        	// Lore is optional: a present lore key builds the item with a colored lore list, and
        	// an absent one uses the createItem overload without lore.
        	if(config.get("inventories.start.items." + numberName + ".lore") != null) {
        		
        		ArrayList<String> lore = new ArrayList<String>();
            	
            	for(String loreLine : config.getStringList("inventories.start.items." + numberName + ".lore")) {
            		
            		lore.add(Methods.color(loreLine));
            		
            	}
        		
        		ItemStack item = Methods.createItem(itemID, data, name, lore);
        		// Config slots count from 1 and inventory indexes from 0, so slot 1 is index 0 and
        		// the last usable slot is 9*rows.
        		inv.setItem(slot-1, item);
        		
        	} else {
        		
        		ItemStack item = Methods.createItem(itemID, data, name);
        		inv.setItem(slot-1, item);
        		
        	}
        	
        }
        
        return inv;
    	
    }
    
    /**
     * Builds the channel-matching menu the same way from inventories.matching; each item's
     * functionality key (continue, close or support) is read by InventoryClick.
     */
    public Inventory inventoryMatch() {

    	String title = Methods.color(config.getString("inventories.matching.title"));
    	int rows = config.getInt("inventories.matching.rows");
    	
        Inventory inv = Bukkit.createInventory(null, 9*rows, title);
        
        for(String numberName : config.getConfigurationSection("inventories.matching.items").getKeys(false)) {
        	
        	String name = config.getString("inventories.matching.items." + numberName + ".name");
        	int itemID = config.getInt("inventories.matching.items." + numberName + ".item");
        	int data = config.getInt("inventories.matching.items." + numberName + ".data");
        	int slot = config.getInt("inventories.matching.items." + numberName + ".slot");
        	
        	
        	if(config.get("inventories.matching.items." + numberName + ".lore") != null) {
        		
            	ArrayList<String> lore = new ArrayList<String>();
            	
            	for(String loreLine : config.getStringList("inventories.matching.items." + numberName + ".lore")) {
            		
            		lore.add(Methods.color(loreLine));
            		
            	}
            	
        		ItemStack item = Methods.createItem(itemID, data, name, lore);
        		inv.setItem(slot-1, item);
        		
        	} else {
        		
        		ItemStack item = Methods.createItem(itemID, data, name);
        		inv.setItem(slot-1, item);
        		
        	}
        	
        }
        
        return inv;
    	
    }
    
    /**
     * Builds the four-slot guide under a fixed title that InventoryClick compares literally: step
     * 1 in index 0, the unlocked item in index 1 and locked items in indexes 2 and 3, which clicks
     * then replace one at a time.
     */
    public Inventory inventorySupportMatch() {

        Inventory inv = Bukkit.createInventory(null, 9, "Guide: Find your Channel ID.");
        
        ItemStack step1 = createItemFromConfig("inventories.matching-support.items.1");
        ItemStack unlocked = createItemFromConfig("inventories.matching-support.items.unlocked");
        ItemStack locked = createItemFromConfig("inventories.matching-support.items.locked");
        // A second stack is built from the same config entry, so indexes 2 and 3 each hold their
        // own ItemStack.
        ItemStack locked2 = createItemFromConfig("inventories.matching-support.items.locked");
        
        inv.setItem(0, step1);
        inv.setItem(1, unlocked);
        inv.setItem(2, locked);
        inv.setItem(3, locked2);
        
        return inv;
    	
    }
    
    /**
     * Builds the verify menu for one player, showing the figures of the channel stored for them.
     */
    public Inventory inventoryVerify(Player player) {

    	String title = Methods.color(config.getString("inventories.verify.title"));
    	int rows = config.getInt("inventories.verify.rows");
    	
        Inventory inv = Bukkit.createInventory(null, 9*rows, title);
        
        new PlayerProfile(player);
        
        // All three lookups use the id stored under user-data.<uuid>.channelid, which the chat
        // handler writes once a typed id is accepted.
        String subcount = Youtube.getSubscriberCountFromID(Main.getInstance().data.getString("user-data." + player.getUniqueId() + ".channelid"));
        String channelName = Youtube.getChannelName(Main.getInstance().data.getString("user-data." + player.getUniqueId() + ".channelid"));
        String viewCount = Youtube.getViewCountFromID(Main.getInstance().data.getString("user-data." + player.getUniqueId() + ".channelid"));
        
        for(String numberName : config.getConfigurationSection("inventories.verify.items").getKeys(false)) {
        	
        	String name = config.getString("inventories.verify.items." + numberName + ".name");
        	// Placeholders are swapped only in a present name; a name of "%subs% subscribers" with
        	// a count of 150 becomes "150 subscribers".
        	if(name != null) name = name.replace("%name%", channelName).replace("%views%", viewCount).replace("%subs%", subcount);
        	int itemID = config.getInt("inventories.verify.items." + numberName + ".item");
        	int data = config.getInt("inventories.verify.items." + numberName + ".data");
        	int slot = config.getInt("inventories.verify.items." + numberName + ".slot");
        	
        	if(config.get("inventories.verify.items." + numberName + ".lore") != null) {
        		
        		ArrayList<String> lore = new ArrayList<String>();
            	
            	for(String loreLine : config.getStringList("inventories.verify.items." + numberName + ".lore")) {
            		
            		// Placeholders are replaced before coloring, so the fetched values also pass
            		// through Methods.color.
            		lore.add(Methods.color(loreLine.replace("%name%", channelName).replace("%views%", viewCount).replace("%subs%", subcount)));
            		
            	}
            	
        		ItemStack item = Methods.createItem(itemID, data, name, lore);
        		inv.setItem(slot-1, item);
        		
        	} else {
        		
        		ItemStack item = Methods.createItem(itemID, data, name);
        		inv.setItem(slot-1, item);
        		
        	}
        	
        }
        
        return inv;
    	
    }
    
    /**
     * Builds the auth menu, which shows the code the player must put in their channel description.
     */
    public Inventory inventoryAuth(Player player) {

    	String title = Methods.color(config.getString("inventories.auth.title"));
    	int rows = config.getInt("inventories.auth.rows");
    	
        Inventory inv = Bukkit.createInventory(null, 9*rows, title);
        
        // The code is the fixed prefix plus the lowercased player name, so Steve gives
        // minecraft2yt_auth.steve; InventoryClick builds the same string and looks for it in the
        // channel description.
        String code = "minecraft2yt_auth." + player.getName().toLowerCase();
        
        for(String numberName : config.getConfigurationSection("inventories.auth.items").getKeys(false)) {
        	
        	String name = config.getString("inventories.auth.items." + numberName + ".name");
        	if(name != null) name = name.replace("%code%", code);
        	int itemID = config.getInt("inventories.auth.items." + numberName + ".item");
        	int data = config.getInt("inventories.auth.items." + numberName + ".data");
        	int slot = config.getInt("inventories.auth.items." + numberName + ".slot");
        	
        	if(config.get("inventories.auth.items." + numberName + ".lore") != null) {
        		
        		ArrayList<String> lore = new ArrayList<String>();
            	
            	for(String loreLine : config.getStringList("inventories.auth.items." + numberName + ".lore")) {
            		
            		lore.add(Methods.color(loreLine.replace("%code%", code)));
            		
            	}
            	
        		ItemStack item = Methods.createItem(itemID, data, name, lore);
        		inv.setItem(slot-1, item);
        		
        	} else {
        		
        		ItemStack item = Methods.createItem(itemID, data, name);
        		inv.setItem(slot-1, item);
        		
        	}
        	
        }
        
        return inv;
    	
    }
    
    /**
     * Builds one stack from a config entry, with a colored name and a colored lore list that is
     * always set and is empty when no lore is configured. InventoryClick has its own copy of this
     * method for matching clicks, so a change here must be made there too.
     */
    public ItemStack createItemFromConfig(String path) {
		
		String name = Methods.color(config.getString(path + ".name"));
		int itemID = config.getInt(path + ".item");
		int data = config.getInt(path + ".data");

        ArrayList<String> lore = new ArrayList<String>();
    	
    	if(config.getStringList(path + ".lore") != null) {
    		
        	for(String loreLine : config.getStringList(path + ".lore")) {
        		
        		lore.add(Methods.color(loreLine));
        		
        	}
        	
    	}
    	
        // The amount is 1, and the data value is cast to short for the damage, so a value above
        // 32767 wraps.
        ItemStack item = new ItemStack(itemID, 1, (short) data);
        ItemMeta itemMeta = item.getItemMeta();
        itemMeta.setDisplayName(name);
        itemMeta.setLore(lore);
        item.setItemMeta(itemMeta);
        
		return item;
		
	}
    
    /**
     * Builds the reward menu from inventories.reward; clicking its continue item makes
     * InventoryClick run the configured reward commands.
     */
    public Inventory inventoryReward() {

    	String title = Methods.color(config.getString("inventories.reward.title"));
    	int rows = config.getInt("inventories.reward.rows");
    	
        Inventory inv = Bukkit.createInventory(null, 9*rows, title);
        
        for(String numberName : config.getConfigurationSection("inventories.reward.items").getKeys(false)) {
        	
        	String name = config.getString("inventories.reward.items." + numberName + ".name");
        	int itemID = config.getInt("inventories.reward.items." + numberName + ".item");
        	int data = config.getInt("inventories.reward.items." + numberName + ".data");
        	int slot = config.getInt("inventories.reward.items." + numberName + ".slot");
        	
        	if(config.get("inventories.reward.items." + numberName + ".lore") != null) {
        		
            	ArrayList<String> lore = new ArrayList<String>();
            	
            	for(String loreLine : config.getStringList("inventories.reward.items." + numberName + ".lore")) {
            		
            		lore.add(Methods.color(loreLine));
            		
            	}
            	
        		ItemStack item = Methods.createItem(itemID, data, name, lore);
        		inv.setItem(slot-1, item);
        		
        	} else {
        		
        		ItemStack item = Methods.createItem(itemID, data, name);
        		inv.setItem(slot-1, item);
        		
        	}
        	
        }
        
        return inv;
    	
    }
    
}
