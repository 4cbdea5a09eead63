// Stand-in Minecraft server, not a real one: it loads the plug-ins in plugins/ as a server would,
// then reads one action a line (see README) and prints, one line each with the player's name in
// front, all that reaches a player or the console. No world, no network, no other game logic.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Acts as both the Bukkit server and its plugin manager: main loads each jar's plug-in, then
 * handle turns each input line into a join, clock ticks, a command, a click or chat, hands events
 * to registered listeners by reflection, and prints what players and the console receive.
 */
public class StandInServer implements Server, PluginManager {
	private final File folder;
	private final PrintStream out;
	private final Map<String, StandInPlayer> players = new LinkedHashMap<String, StandInPlayer>();
	private final List<Listener> listeners = new ArrayList<Listener>();
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private final List<Task> tasks = new ArrayList<Task>();
	private final List<Runnable> nextTick = new ArrayList<Runnable>();
	private long tick;
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			print("CONSOLE", message);
		}

		public boolean hasPermission(String permission) {
			return true;
		}

		public String getName() {
			return "CONSOLE";
		}
	};

	public StandInServer(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		Bukkit.setServer(this);
	}

	/** Run in a folder that holds plugins/ with the plug-in's jar; actions come on standard input. */
	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(new File("."), System.out);
		File[] jars = new File("plugins").listFiles();
		for (File jar : jars == null ? new File[0] : jars) {
			if (!jar.getName().endsWith(".jar")) continue;
			URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, StandInServer.class.getClassLoader());
			server.load(loader, loader.findResource("plugin.yml"));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine()) server.handle(line);
	}

	/** Loads a plug-in as a server does: reads its plugin.yml, makes its main class and enables it. */
	public JavaPlugin load(ClassLoader loader, URL pluginYml) throws Exception {
		Map<?, ?> description;
		try (InputStream in = pluginYml.openStream()) {
			description = new Yaml().load(in);
		}
		Object declared = description.get("commands");
		if (declared instanceof Map) {
			for (Object name : ((Map<?, ?>) declared).keySet()) commands.put(name.toString(), new PluginCommand(name.toString()));
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(folder, "plugins/" + description.get("name")));
		plugin.onEnable();
		print("server", "enabled " + description.get("name"));
		return plugin;
	}

	/** One action: join, wait, a command, a click or a chat line. */
	public void handle(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			if (words[0].isEmpty()) return;
			if (words[0].equals("join")) {
				join(words[1], Arrays.asList(words).subList(2, words.length));
			} else if (words[0].equals("wait")) {
				for (long end = tick + 20 * Long.parseLong(words[1]); tick < end;) runTick();
			} else if (words[0].startsWith("/")) {
				runCommand(console, line.trim().substring(1));
			} else {
				StandInPlayer player = players.get(words[0].toLowerCase());
				String rest = line.trim().substring(words[0].length()).trim();
				if (player == null) {
					print("server", "no player " + words[0] + " has joined");
				} else if (rest.startsWith("/")) {
					runCommand(player, rest.substring(1));
				} else if (words[1].equals("click")) {
					click(player, Integer.parseInt(words[2]));
				} else if (words[1].equals("chat")) {
					chat(player, rest.substring("chat".length()).trim());
				} else {
					print("server", "unknown action: " + line);
				}
			}
			// Tasks handed to the main thread run before the next action, as a server's next tick would.
			while (!nextTick.isEmpty()) nextTick.remove(0).run();
		} catch (RuntimeException e) {
			print("server", "error: " + e);
		}
	}

	private void join(String name, List<String> permissions) {
		StandInPlayer player = players.get(name.toLowerCase());
		if (player == null) {
			player = new StandInPlayer(name);
			players.put(name.toLowerCase(), player);
		}
		player.permissions = new HashSet<String>(permissions);
		print(name, "joins");
		callEvent(new PlayerJoinEvent(player));
	}

	private void click(StandInPlayer player, int slot) {
		Inventory inventory = player.open;
		if (inventory == null) {
			print(player.name, "has no menu open");
			return;
		}
		List<ItemStack> before = contents(inventory);
		callEvent(new InventoryClickEvent(player, inventory, slot));
		if (player.open == inventory && !before.equals(contents(inventory))) show(player.name, "menu now", inventory);
	}

	private void chat(StandInPlayer player, String text) {
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text, new LinkedHashSet<Player>(players.values()));
		callEvent(event);
		if (event.isCancelled()) return;
		// The original text is printed, so any message or format the listeners changed is lost,
		// unlike Bukkit, which sends the event's format and message.
		for (Player recipient : event.getRecipients()) print(recipient.getName(), "<" + player.name + "> " + text);
	}

	private boolean runCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split("\\s+");
		PluginCommand command = commands.get(words[0].toLowerCase());
		// A command with no executor set counts as unknown here, while Bukkit's PluginCommand
		// falls back to its owning plugin's onCommand.
		if (command == null || command.getExecutor() == null) {
			sender.sendMessage("Unknown command: /" + words[0]);
			return false;
		}
		return command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	/** Calls each @EventHandler method of each listener whose parameter takes the event. */
	private void callEvent(Object event) {
		// Every matching handler runs in listener order with no regard to EventPriority or
		// ignoreCancelled, unlike Bukkit.
		for (Listener listener : new ArrayList<Listener>(listeners)) {
			for (Method method : listener.getClass().getMethods()) {
				if (!method.isAnnotationPresent(EventHandler.class) || method.getParameterTypes().length != 1
						|| !method.getParameterTypes()[0].isInstance(event)) continue;
				try {
					method.invoke(listener, event);
				} catch (InvocationTargetException e) {
					print("server", "could not pass " + event.getClass().getSimpleName() + " to " + listener.getClass().getSimpleName() + ": " + e.getCause());
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	private void runTick() {
		tick++;
		for (Task task : new ArrayList<Task>(tasks)) {
			if (task.next > tick) continue;
			task.next += task.period;
			task.runnable.run();
		}
	}

	private List<ItemStack> contents(Inventory inventory) {
		List<ItemStack> items = new ArrayList<ItemStack>();
		for (int slot = 0; slot < inventory.getSize(); slot++) items.add(inventory.getItem(slot));
		return items;
	}

	private void show(String name, String what, Inventory inventory) {
		print(name, what + ": " + inventory.getTitle());
		for (int slot = 0; slot < inventory.getSize(); slot++) {
			ItemStack item = inventory.getItem(slot);
			if (item == null) continue;
			ItemMeta meta = item.getItemMeta();
			StringBuilder line = new StringBuilder("  slot " + slot + " " + item.getTypeId() + ":" + item.getDurability() + " " + meta.getDisplayName());
			for (String lore : meta.getLore()) line.append(" | ").append(lore);
			print(name, line.toString());
		}
	}

	private void print(String name, String text) {
		out.println("[" + name + "] " + String.valueOf(text).replaceAll("\u00a7.", ""));
	}

	public PluginManager getPluginManager() {
		return this;
	}

	/**
	 * The plugin argument is ignored, while Bukkit ties the listener to the plugin and refuses a
	 * plugin that is not enabled.
	 */
	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.add(listener);
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name);
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public Player getPlayer(String name) {
		return players.get(name.toLowerCase());
	}

	public Collection<? extends Player> getOnlinePlayers() {
		return players.values();
	}

	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		print(sender.getName(), "dispatches /" + commandLine);
		return runCommand(sender, commandLine);
	}

	public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		tasks.add(new Task(task, tick + delay, period));
	}

	public void runTask(Plugin plugin, Runnable task) {
		nextTick.add(task);
	}

	private static class Task {
		final Runnable runnable;
		final long period;
		long next;

		Task(Runnable runnable, long next, long period) {
			this.runnable = runnable;
			this.next = next;
			this.period = period;
		}
	}

	private class StandInPlayer implements Player {
		final String name;
		final UUID uuid;
		Set<String> permissions;
		Inventory open;

		StandInPlayer(String name) {
			this.name = name;
			this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		}

		public String getName() {
			return name;
		}

		public UUID getUniqueId() {
			return uuid;
		}

		public Location getLocation() {
			return new Location();
		}

		public boolean hasPermission(String permission) {
			// A granted "*" covers every permission here, while Bukkit gives that string no
			// special meaning and also applies operator and default permissions.
			return permissions.contains("*") || permissions.contains(permission);
		}

		public void sendMessage(String message) {
			print(name, message);
		}

		public void playSound(Location location, Sound sound, float volume, float pitch) {
			print(name, "hears " + sound + " volume " + volume + " pitch " + pitch);
		}

		/**
		 * Opening fires no InventoryOpenEvent, unlike Bukkit.
		 */
		public void openInventory(Inventory inventory) {
			open = inventory;
			show(name, "opens menu", inventory);
		}

		/**
		 * Closing fires no InventoryCloseEvent, unlike Bukkit.
		 */
		public void closeInventory() {
			if (open != null) print(name, "closes menu: " + open.getTitle());
			open = null;
		}
	}
}
