/*
 * Handles /youtube by the number of arguments. With none, a player holding the main or admin
 * permission gets the menu for their stored state, or the completed message. With one, admins can
 * use states or reload, and anything else gets help. With three, debug <player> <state> lets an
 * admin set another player's state. Every other count gets help. Replies are message lists from
 * messages.yml, sent through sendMsg.
 */
package net.garmelor.youtubemc;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class YoutubeCommand implements CommandExecutor {
	
	//Messages file reference
	FileConfiguration messages;
	
	/**
	 * Takes the messages file held at construction time; Main.reload hands on the reloaded one.
	 * The menus come from the plugin's Inventories, whose config Main.reload refreshes.
	 */
	public YoutubeCommand(Main main) {
		messages = main.messages;
		inventories = main.inventories;
	}
	
	Inventories inventories;

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		// Both permission nodes are read on each call, so a config reload takes effect without
		// rebuilding this executor.
		String mainCommandPermission = Main.getInstance().getConfig().getString("options.general.permissions.main-command.node");
		String adminCommandPermission = Main.getInstance().getConfig().getString("options.general.permissions.admin-perm.node");
		
		if (cmd.getName().equals("youtube")) {
			
			//Command arguments length 0
			if (args.length == 0) {
				
				if (sender instanceof Player) {
					Player player = (Player) sender;
					// Building the profile here saves a "start" entry for a first-time player even
					// when the permission check below fails.
					PlayerProfile pp = new PlayerProfile(player);
					
					//Check permission
					if (player.hasPermission(mainCommandPermission) || player.hasPermission(adminCommandPermission)) {
					
					//Get player's current state
					String state = pp.getPlayerState();
					
					//Play opening menu sound
					Methods.playSound(player, "menu-open");
					
					//Opens player menu based on their state
					if (state.equals("start")) {
						// The state checks are independent; a state outside the six known names
						// opens nothing and sends nothing, though the menu sound has already
						// played.
						player.openInventory(inventories.inventoryStart());
					}
					if (state.equals("match")) {
						player.openInventory(inventories.inventoryMatch());
					}
					if (state.equals("verify")) {
						player.openInventory(inventories.inventoryVerify(player));
					}
					if (state.equals("auth")) {
						player.openInventory(inventories.inventoryAuth(player));
					}
					if (state.equals("reward")) {
						player.openInventory(inventories.inventoryReward());
					}
					if (state.equals("complete")) {
						sendMsg(player, "completed");
					}
					
				} else {
					//Player does not have permission
					sendMsg(player, "no-permission");
				}
					
				} else sendMsg(sender, "only-players");
				// Returning true for every outcome stops Bukkit from printing the command's usage
				// line.
				return true;
				
			}
			
			//Command args length 1
			if (args.length == 1) {
				
				// Subcommands match case-sensitively, so "Reload" falls through to help.
				if (args[0].equals("states")) {
					
					if (sender.hasPermission(adminCommandPermission)) {
						sendMsg(sender, "states");
					} else {
						sendMsg(sender, "no-permission");
					}
					
					return true;
				}
				
				if (args[0].equals("reload")) {
					
					if (sender.hasPermission(adminCommandPermission)) {
						// Reloading first means the reply is read from the new messages file,
						// because Main.reload replaces this executor's messages.
						Main.getInstance().reload();
						sendMsg(sender, "reloaded");
					} else {
						sendMsg(sender , "no-permission");
					}
					
					return true;	
				}
				
				//No arguments matched otherwise, send command help
				sendMsg(sender, "help");
				return true;
			}
			
			// Two arguments, or four or more, skip every branch and reach the help message below.
			if (args.length == 3) {
				
				if (args[0].equals("debug")) {
					if (!sender.hasPermission(adminCommandPermission)) {
						sendMsg(sender, "no-permission");
						return true;
					}
					
					// Only online players are found; an offline name gives null and the
					// invalid-player reply.
					Player target = Bukkit.getPlayer(args[1]);
					String state = args[2];
					
					if (target == null) {
						sendMsg(sender, "invalid-player");
						return true;
					}
					
					// The state is validated before it is written, but building this profile
					// already saves a "start" entry if the target had none.
					if (!new PlayerProfile(target).isState(state)) {
						sendMsg(sender, "invalid-state");
						return true;
					}
					
					PlayerProfile targetProfile = new PlayerProfile(target);
					targetProfile.setPlayerState(state);
					sendMsg(sender, "state-change");
					
				} else {
					sendMsg(sender, "help");
				}
				
				return true;
			}
			
			//None of the commands matched, send help
			sendMsg(sender, "help");
			return true;
			
		}
		
		return false;
	}
	
	//Send msg from specified config path to player
	private void sendMsg(CommandSender sender, String path) {
		// Lines go out in order; a line equal to "none" in any case stops sending, so a list that
		// starts with it silences the message, and a missing path gives an empty list that sends
		// nothing.
		for (String message : messages.getStringList("messages." + path)) {
			if (message.equalsIgnoreCase("none")) return;
			sender.sendMessage(Methods.color(message));
		}
	}
	
	/**
	 * Chosen when the argument's static type is Player; it sends the same lines as the
	 * CommandSender version.
	 */
	private void sendMsg(Player sender, String path) {
		for (String message : messages.getStringList("messages." + path)) {
			if (message.equalsIgnoreCase("none")) return;
			sender.sendMessage(Methods.color(message));
		}
	}
	
}
