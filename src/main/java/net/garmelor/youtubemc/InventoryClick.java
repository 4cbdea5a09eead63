/*
 * Drives the channel-linking flow through the plugin's menus and chat: start, matching, typing a
 * channel id in chat, then verify, auth and reward. The click handler tells menus apart by
 * comparing the inventory name with each colored configured title and cancels the click. It then
 * rebuilds every configured item with createItemFromConfig and compares it with the clicked stack
 * to pick that item's functionality action. Progress is stored through
 * PlayerProfile.setPlayerState. The channelID map is shared: the click handler adds players, the
 * async chat handler reads and removes them, and the timer from cooldownRunnable expires them,
 * which needs that timer to be running.
 */
package net.garmelor.youtubemc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * The suppressed deprecation warnings cover calls such as the numeric item id ItemStack
 * constructor.
 */
@SuppressWarnings("deprecation")
public class InventoryClick implements Listener {
	
	FileConfiguration config;
	FileConfiguration messages;
	Plugin main;
	Inventories invs;
	/**
	 * Both the subscriber count and the view count must reach these minimums for verify to pass.
	 */
	int minSubCount;
	int minViewCount;
	/**
	 * Players currently asked to type a channel id, mapped to the seconds left; entries are
	 * counted down by cooldownRunnable and removed at zero. The chat event reads and removes them
	 * off the main thread, so the map is a concurrent one.
	 */
	Map<Player, Integer> channelID = new ConcurrentHashMap<Player, Integer>();
	
	public InventoryClick(Main main) {
		this.main = main;
		this.config = main.getConfig();
		this.messages = main.messages;
		this.invs = main.inventories;
		// The minimum subscriber and view counts are read when the listener is made; Main.reload
		// reads them again.
		minSubCount = config.getInt("options.verification.min-subs");
		minViewCount = config.getInt("options.verification.min-views");
	}
	
	@EventHandler
	public void inventoryClick(InventoryClickEvent e) {
		Player player = (Player) e.getWhoClicked();
		ItemStack clicked = e.getCurrentItem();
		Inventory inv = e.getInventory();
		// Each menu is recognised only by its title, so two menus with equal configured titles
		// would always land in the first matching branch.
		if(inv.getName().equals(Methods.color(config.getString("inventories.start.title")))) {
			// Cancelling stops items from being moved into or out of the menu.
			e.setCancelled(true);
			if(clicked == null) return;
			for(String numberName : config.getConfigurationSection("inventories.start.items").getKeys(false)) {
				ItemStack itemClone = createItemFromConfig("inventories.start.items." + numberName);
				PlayerProfile pp = new PlayerProfile(player);
				// A clicked stack missing meta, a display name or lore ends the whole handler at
				// the first key, so no action runs for it.
				if(clicked.hasItemMeta() && clicked.getItemMeta().hasDisplayName() && clicked.getItemMeta().hasLore()) {
					if(config.getString("inventories.start.items." + numberName + ".functionality").equals("continue")) {
						// equals compares the whole stack, amount included, with the copy built
						// from config.
						if(clicked.equals(itemClone)) {
							player.openInventory(invs.inventoryMatch());
							pp.setPlayerState("match");
							Methods.playSound(player, "on-continue");
						}
					} else if(config.getString("inventories.start.items." + numberName + ".functionality").equals("close")) {
						if(clicked.equals(itemClone)) {
							player.closeInventory();
						}
					}
				} else return;
			}
		} else if(inv.getName().equals(Methods.color(config.getString("inventories.matching.title")))) {
			e.setCancelled(true);
			if(clicked == null) return;
			for(String numberName : config.getConfigurationSection("inventories.matching.items").getKeys(false)) {
				ItemStack itemClone = createItemFromConfig("inventories.matching.items." + numberName);
				if(clicked.hasItemMeta() && clicked.getItemMeta().hasDisplayName() && clicked.getItemMeta().hasLore()) {
					if(config.getString("inventories.matching.items." + numberName + ".functionality").equals("continue")) {
						if(clicked.equals(itemClone)) {
							player.closeInventory();
							// 180 is in seconds: cooldownRunnable lowers it by one each second, so
							// the player has about three minutes to type an id in chat.
							channelID.put(player, 180);
				        	for(String message : messages.getStringList("messages.channel-id")) {
				        		// A line reading none ends the handler there, so neither the
				        		// remaining lines nor the continue sound follow.
				        		if(message.equalsIgnoreCase("none")) return;
				        		player.sendMessage(Methods.color(message));
				        	}
							Methods.playSound(player, "on-continue");
						}
					} else if(config.getString("inventories.matching.items." + numberName + ".functionality").equals("close")) {
						if(clicked.equals(itemClone)) {
							player.closeInventory();
						}
					} else if(config.getString("inventories.matching.items." + numberName + ".functionality").equals("support")) {
						if(clicked.equals(itemClone)) {
							player.openInventory(invs.inventorySupportMatch());
						}
					}
				} else return;
			}
		} else if(inv.getTitle().equals("Guide: Find your Channel ID.")) {
			e.setCancelled(true);
			if(clicked == null) return;
			if(!clicked.hasItemMeta() || !clicked.getItemMeta().hasDisplayName() || !clicked.getItemMeta().hasLore()) return;
			ItemStack unlocked = createItemFromConfig("inventories.matching-support.items.unlocked");
			ItemStack secondStep = createItemFromConfig("inventories.matching-support.items.2");
			ItemStack thirdStep = createItemFromConfig("inventories.matching-support.items.3");
			ItemStack fourthStep = createItemFromConfig("inventories.matching-support.items.4");
			// Only the unlocked item advances the guide, one slot per click: with it in index 1, a
			// click puts step 2 there and moves it to index 2, the next click does the same into
			// index 3, and the last leaves step 4 in index 3. isSimilar ignores stack amount.
			if(inv.getItem(1).isSimilar(unlocked) && clicked.isSimilar(unlocked)) {
				inv.setItem(1, secondStep);
				inv.setItem(2, unlocked);
				Methods.playSound(player, "step-click");
			} else if(inv.getItem(2).isSimilar(unlocked) && clicked.isSimilar(unlocked)) {
				inv.setItem(2, thirdStep);
				inv.setItem(3, unlocked);
				Methods.playSound(player, "step-click");
			} else if(inv.getItem(3).isSimilar(unlocked) && clicked.isSimilar(unlocked)) {
				inv.setItem(3, fourthStep);
				Methods.playSound(player, "step-click");
			}
		} else if(inv.getName().equals(Methods.color(config.getString("inventories.verify.title")))) {
			e.setCancelled(true);
			if(clicked == null) return;
			PlayerProfile pp = new PlayerProfile(player);
			for(String numberName : config.getConfigurationSection("inventories.verify.items").getKeys(false)) {
				// Built with the player's figures so it matches the verify items, whose
				// placeholders were filled the same way.
				ItemStack itemClone = createItemFromConfig("inventories.verify.items." + numberName, player);
				if(clicked.hasItemMeta() && clicked.getItemMeta().hasDisplayName() && clicked.getItemMeta().hasLore()) {
					if(config.getString("inventories.verify.items." + numberName + ".functionality").equals("continue")) {
						if(clicked.isSimilar(itemClone)) {
							Methods.playSound(player, "on-continue");
							String subCount = Youtube.getSubscriberCountFromID(Main.getInstance().data.getString("user-data." + player.getUniqueId() + ".channelid"));
					        String viewCount = Youtube.getViewCountFromID(Main.getInstance().data.getString("user-data." + player.getUniqueId() + ".channelid"));
							int realSubCount = Integer.parseInt(subCount);
							int realViewCount = Integer.parseInt(viewCount);
							// Both figures must reach their minimums; with min-subs 100 and
							// min-views 1000, a channel with 150 subscribers and 800 views fails
							// and goes back to the match state.
							if(!(realSubCount >= minSubCount && realViewCount >= minViewCount)) {
								if(realSubCount >= minSubCount && realViewCount >= minViewCount) return;
								player.closeInventory();
								for(String message : messages.getStringList("messages.min-stats-not-met")) {
					        		// Here none stops only the message lines, so the state is
					        		// still set back to match.
					        		if(message.equalsIgnoreCase("none")) break;
									player.sendMessage(Methods.color(message.replace("%min-views%", String.valueOf(minViewCount)).replace("%min-subs%", String.valueOf(minSubCount))));
								}
								pp.setPlayerState("match");
							} else {
								pp.setPlayerState("auth");
								player.openInventory(invs.inventoryAuth(player));
							}
							
						}
					} else if(config.getString("inventories.verify.items." + numberName + ".functionality").equals("close")) {
						if(clicked.equals(itemClone)) {
							player.closeInventory();
						}
					} else if(config.getString("inventories.verify.items." + numberName + ".functionality").equals("back")) {
						if(clicked.equals(itemClone)) {
							pp.setPlayerState("match");
							player.openInventory(invs.inventoryMatch());
							Methods.playSound(player, "back-to-matching");
						}
					}
				} else return;
			}
		} else if(inv.getName().equals(Methods.color(config.getString("inventories.auth.title")))) {
			e.setCancelled(true);
			if(clicked == null) return;
			PlayerProfile pp = new PlayerProfile(player);
			for(String numberName : config.getConfigurationSection("inventories.auth.items").getKeys(false)) {
				ItemStack itemClone = createItemFromConfig("inventories.auth.items." + numberName, player);
				if(clicked.hasItemMeta() && clicked.getItemMeta().hasDisplayName() && clicked.getItemMeta().hasLore()) {
					if(config.getString("inventories.auth.items." + numberName + ".functionality").equals("continue")) {
						if(clicked.isSimilar(itemClone)) {
							// The completed sound plays before the description is checked, whether
							// the check then passes or fails.
							Methods.playSound(player, "completed");
							String code = "minecraft2yt_auth." + player.getName().toLowerCase();
							String description = Youtube.getChannelDescription(Main.getInstance().data.getString("user-data." + player.getUniqueId() + ".channelid"));
							player.closeInventory();
							// Authentication passes only when the channel description contains the
							// code shown in the auth menu; on failure the player state is not
							// changed.
							if(description.contains(code)) {
								pp.setPlayerState("reward");
					        	for(String message : messages.getStringList("messages.authenticated")) {
					        		if(message.equalsIgnoreCase("none")) return;
									player.sendMessage(Methods.color(message));
								}
							} else {
					        	for(String message : messages.getStringList("messages.unauthenticated")) {
					        		if(message.equalsIgnoreCase("none")) return;
									player.sendMessage(Methods.color(message));
								}
							}
						}
					} else if(config.getString("inventories.auth.items." + numberName + ".functionality").equals("close")) {
						if(clicked.isSimilar(itemClone)) {
							player.closeInventory();
						}
					} else if(config.getString("inventories.auth.items." + numberName + ".functionality").equals("back")) {
						if(clicked.isSimilar(itemClone)) {
							pp.setPlayerState("match");
							player.openInventory(invs.inventoryMatch());
						}
					}
				} else return;
			}
		} else if(inv.getName().equals(Methods.color(config.getString("inventories.reward.title")))) {
			e.setCancelled(true);
			if(clicked == null) return;
			PlayerProfile pp = new PlayerProfile(player);
			for(String numberName : config.getConfigurationSection("inventories.reward.items").getKeys(false)) {
				ItemStack itemClone = createItemFromConfig("inventories.reward.items." + numberName);
				if(clicked.hasItemMeta() && clicked.getItemMeta().hasDisplayName() && clicked.getItemMeta().hasLore()) {
					if(config.getString("inventories.reward.items." + numberName + ".functionality").equals("continue")) {
						if(clicked.isSimilar(itemClone)) {
							// Each reward command runs as the console with %player% replaced, so
							// give %player% diamond 1 for Steve becomes give Steve diamond 1, and
							// the state then moves to complete.
							for(String command : config.getStringList("options.reward.commands")) {
								String commandEdit = command.replace("%player%", player.getName());
					            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), commandEdit);
							}
							pp.setPlayerState("complete");
							player.closeInventory();
						}
					} else if(config.getString("inventories.reward.items." + numberName + ".functionality").equals("close")) {
						if(clicked.isSimilar(itemClone)) {
							player.closeInventory();
						}
					}
				} else return;
			}
		}
		
	}
	
	/**
	 * Takes a channel id from chat for players listed in channelID; chat from anyone else is left
	 * alone.
	 */
	@EventHandler
	public void chatEvent(AsyncPlayerChatEvent e) {
		Player player = e.getPlayer();
		if(channelID.containsKey(player)) {
			// the channel id entered in chat is not shown to anyone
			e.setCancelled(true);
			e.getRecipients().remove(player);
			for(Player pl : Bukkit.getOnlinePlayers()) {
				e.getRecipients().remove(pl);
			}
			String msg = e.getMessage();
			// Typing cancel, in any case, takes the player off the list without storing anything.
			if(msg.equalsIgnoreCase("cancel")) {
		    	channelID.remove(player);
	        	for(String message : messages.getStringList("messages.cancelled")) {
	        		if(message.equalsIgnoreCase("none")) return;
					player.sendMessage(Methods.color(message));
				}
	        	return;
			}
			// An unknown id leaves the player's entry in place, so later chat lines are still read
			// as ids until the countdown removes it.
			if(Youtube.channelExists(msg)) {
				Methods.playSound(player, "valid-id");
				// The chat event runs off the main thread, so the id and state are written on the main
				// thread, at the next tick.
				new BukkitRunnable() {
					public void run() {
						PlayerProfile pp = new PlayerProfile(player);
						Main.getInstance().data.set("user-data." + player.getUniqueId() + ".channelid", msg);
						pp.setPlayerState("verify");
					}
				}.runTask(Main.getInstance());
			    // Removed here on the chat thread, so the player's next chat line is no longer
			    // taken as an id, even before the scheduled write runs.
			    channelID.remove(player);
	        	for(String message : messages.getStringList("messages.valid-channelid")) {
	        		if(message.equalsIgnoreCase("none")) return;
					player.sendMessage(Methods.color(message));
				}
			} else {
	        	for(String message : messages.getStringList("messages.invalid-channelid")) {
	        		if(message.equalsIgnoreCase("none")) break;
					player.sendMessage(Methods.color(message));
				}
	        	Methods.playSound(player, "invalid-id");
			}
		}
	}

    /**
     * Rebuilds a menu item the same way Inventories.createItemFromConfig does, so that it can be
     * compared with the clicked stack.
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
    	
        ItemStack item = new ItemStack(itemID, 1, (short) data);
        ItemMeta itemMeta = item.getItemMeta();
        itemMeta.setDisplayName(name);
        itemMeta.setLore(lore);
        item.setItemMeta(itemMeta);
        
		return item;
		
	}
    
    /**
     * Variant for the verify and auth menus that fills %code%, %name%, %views% and %subs% in the
     * name and in each lore line before coloring. It makes three YouTube lookups per call, and the
     * click handler calls it once per configured item on each click in those menus.
     */
    public ItemStack createItemFromConfig(String path, Player player) {
		
        String subcount = Youtube.getSubscriberCountFromID(Main.getInstance().data.getString("user-data." + player.getUniqueId() + ".channelid"));
        String channelName = Youtube.getChannelName(Main.getInstance().data.getString("user-data." + player.getUniqueId() + ".channelid"));
        String viewCount = Youtube.getViewCountFromID(Main.getInstance().data.getString("user-data." + player.getUniqueId() + ".channelid"));
        String code = "minecraft2yt_auth." + player.getName().toLowerCase();
        
		// The name entry must exist for these items, since replace is called on it directly.
		String name = Methods.color(config.getString(path + ".name").replace("%code%", code)
				.replace("%name%", channelName)
				.replace("%views%", viewCount)
				.replace("%subs%", subcount));
		int itemID = config.getInt(path + ".item");
		int data = config.getInt(path + ".data");

        ArrayList<String> lore = new ArrayList<String>();
    	
    	if(config.getStringList(path + ".lore") != null) {
    		
        	for(String loreLine : config.getStringList(path + ".lore")) {
        		
        		lore.add(Methods.color(loreLine
        				.replace("%code%", code)
        				.replace("%name%", channelName)
        				.replace("%views%", viewCount)
        				.replace("%subs%", subcount)));
        		
        	}
        	
    	}
    	
        ItemStack item = new ItemStack(itemID, 1, (short) data);
        ItemMeta itemMeta = item.getItemMeta();
        itemMeta.setDisplayName(name);
        itemMeta.setLore(lore);
        item.setItemMeta(itemMeta);
        
		return item;
		
	}
	
	/**
	 * Starts a timer with a first delay and a period of 20 ticks, one second at the normal 20
	 * ticks per second; each call starts one more timer, and two timers would lower every entry
	 * twice a second.
	 */
	public void cooldownRunnable() {
		// counts down once per second; a player waiting for a channel id is dropped at zero
		new BukkitRunnable() {
			public void run() {
				if(!channelID.isEmpty()) {
					Iterator<Map.Entry<Player, Integer>> iterator = channelID.entrySet().iterator();
					while(iterator.hasNext()) {
						Map.Entry<Player, Integer> entry = iterator.next();
						// An entry of 180 reaches 0 after 180 runs and is removed on the next run,
						// about 181 seconds after it was added.
						if(entry.getValue() == 0) {
							iterator.remove();
						} else {
							// setValue on a ConcurrentHashMap entry writes through to the map, so
							// the lower count is stored.
							entry.setValue(entry.getValue() - 1);
						}
					}
				}
			}
		}.runTaskTimer(Main.getInstance(), 20L, 20L);
	}

}
