/*
 * Runs the YoutubeMC plug-in end to end. Before each test it writes two channels to channels.yml,
 * starts the HTTP server that YoutubeStandIn serves them from, loads the plug-in into a new
 * StandInServer in a temporary folder, and points config.yml at that server. Each test then feeds
 * scripted player and console lines through run. It checks the captured output, and through data
 * the data.yml the plug-in saves, across the states start, match, verify, auth, reward and
 * complete, plus permissions, reloads and sounds.
 */
package net.garmelor.youtubemc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import standin.StandInServer;
import standin.YoutubeStandIn;

/** Drives the plug-in in the stand-in server as players would, against the YouTube stand-in. */
class YoutubeMCTest {
	/**
	 * JUnit gives each test a new empty folder, so files the plug-in writes in one test never
	 * reach the next.
	 */
	@TempDir
	File folder;
	File dataFolder;
	HttpServer youtube;
	StandInServer server;
	/**
	 * Gathers all printed lines, a player's prefixed by [name] and the console's by [CONSOLE]; run
	 * clears it so each call returns only its own lines.
	 */
	ByteArrayOutputStream output = new ByteArrayOutputStream();

	@BeforeEach
	void start() throws Exception {
		File channels = new File(folder, "channels.yml");
		// UCedge meets the minimums exactly (100 subscribers, 1000 views) and its description
		// holds alice's code; UCfew has 500 subscribers but is one view short of 1000.
		Files.write(channels.toPath(), ("UCedge: {title: Edge, description: 'Hi minecraft2yt_auth.alice', subscribers: 100, views: 1000}\n"
				+ "UCfew: {title: Few, description: '', subscribers: 500, views: 999}\n").getBytes(StandardCharsets.UTF_8));
		youtube = YoutubeStandIn.start(0, channels);
		server = new StandInServer(folder, new PrintStream(output, true, "UTF-8"));
		server.load(getClass().getClassLoader(), getClass().getClassLoader().getResource("plugin.yml"));
		dataFolder = new File(folder, "plugins/YoutubeMC");
		// The plug-in is pointed at whatever port getAddress reports, as the number passed to
		// start is 0; edit then reloads, so this URL is in force before any test line runs.
		edit("config.yml", "options.youtube.api-url", "http://127.0.0.1:" + youtube.getAddress().getPort() + "/youtube/v3");
	}

	@AfterEach
	void stop() {
		youtube.stop(0);
	}

	/**
	 * Each line is one action as the tests write them: 'join name perms', 'name /command', 'name
	 * click slot', 'name chat text', 'wait n', or a bare '/command' from the console.
	 */
	String run(String... lines) {
		output.reset();
		for (String line : lines) server.handle(line);
		return new String(output.toByteArray(), StandardCharsets.UTF_8);
	}

	/** Changes one value of a file in the data folder, then reloads the plug-in's files. */
	void edit(String file, String path, Object value) throws IOException {
		FileConfiguration config = YamlConfiguration.loadConfiguration(new File(dataFolder, file));
		config.set(path, value);
		config.save(new File(dataFolder, file));
		run("/youtube reload");
	}

	/**
	 * Reads data.yml from disk each call, so it shows what the plug-in last saved; entries are
	 * keyed by UUID, so the name goes through Bukkit.getPlayer first.
	 */
	String data(String player, String key) {
		return YamlConfiguration.loadConfiguration(new File(dataFolder, "data.yml"))
				.getString("user-data." + Bukkit.getPlayer(player).getUniqueId() + "." + key);
	}

	/** Types the channel id in chat from the match menu. */
	String link(String player, String channel) {
		// Debug puts the player in state match first, so /youtube opens the Channel menu and slot
		// 10 starts id entry whatever state the player had.
		return run("/youtube debug " + player + " match", player + " /youtube", player + " click 10", player + " chat " + channel);
	}

	@Test
	void enablingWritesTheFilesRegistersTheCommandAndGreetsTheAuthor() {
		for (String file : new String[] { "config.yml", "messages.yml", "data.yml" }) assertTrue(new File(dataFolder, file).isFile(), file);
		String out = run("/youtube states", "join SAMPLEauthor", "join alice");
		assertTrue(out.contains("[CONSOLE] start, match, verify, auth, reward, complete"), out);
		assertTrue(out.contains("[SAMPLEauthor] This server uses your plugin: Youtube Authentication Bot."), out);
		assertFalse(out.contains("[alice] This server"), out);
	}

	@Test
	void youtubeOpensTheMenuOfThePlayersStateForPermittedPlayersOnly() {
		// alice has only youtubemc.use, carol only youtubemc.admin and bob neither; the bare
		// /youtube comes from the console.
		String out = run("join alice youtubemc.use", "join carol youtubemc.admin", "join bob", "alice /youtube", "carol /youtube", "bob /youtube", "/youtube");
		assertTrue(out.contains("[alice] opens menu: YouTube: Start\n[alice]   slot 11 160:5 Link your channel | Get a reward for your YouTube channel."), out);
		assertEquals("start", data("alice", "state"));
		assertTrue(out.contains("[carol] opens menu: YouTube: Start"), out);
		assertTrue(out.contains("[bob] You do not have permission to do that."), out);
		assertTrue(out.contains("[CONSOLE] Only players can open the YouTube menu."), out);
	}

	@Test
	void startMenuContinuesToMatchingOrCloses() {
		String out = run("join alice *", "join bob *", "alice /youtube", "alice click 11", "bob /youtube", "bob click 15", "bob click 11");
		assertTrue(out.contains("[alice] opens menu: YouTube: Channel"), out);
		assertEquals("match", data("alice", "state"));
		// Once slot 15 has closed bob's menu, his click on slot 11 finds no menu, so his state
		// stays start.
		assertTrue(out.contains("[bob] closes menu: YouTube: Start\n[bob] has no menu open"), out);
		assertEquals("start", data("bob", "state"));
	}

	@Test
	void matchMenuAsksForTheChannelIdAndItsGuideUnlocksOneStepAClick() {
		run("join alice *", "/youtube debug alice match");
		String out = run("alice /youtube", "alice click 10");
		assertTrue(out.contains("[alice] closes menu: YouTube: Channel\n[alice] Type your YouTube channel id in chat"), out);
		out = run("alice /youtube", "alice click 13", "alice click 2", "alice click 0");
		assertTrue(out.contains("[alice] opens menu: Guide: Find your Channel ID."), out);
		assertFalse(out.contains("menu now"), "only the unlocked step moves on: " + out);
		out = run("alice click 1", "alice click 2", "alice click 3", "alice click 3");
		assertTrue(out.endsWith("  slot 2 339:0 Step 3 | Copy your channel id (it starts with UC).\n"
				+ "[alice]   slot 3 339:0 Step 4 | Type /youtube, click the green pane and paste it in chat.\n"), out);
		// Three NOTE_PLING split the text into four pieces, minus one gives 3, so one of the four
		// clicks plays nothing; split drops only trailing empty pieces, and the output ends with
		// the step 4 line, so none is lost.
		assertEquals(3, out.split("NOTE_PLING").length - 1, out);
	}

	@Test
	void channelIdInChatIsHiddenCheckedAndSavedUntilCancelledOrTimedOut() {
		run("join alice *", "join bob");
		// The failed UCnone keeps entry open, so UCedge is still read as an id, while the next
		// line, hi, is ordinary chat again.
		String out = link("alice", "UCnone") + run("alice chat UCedge", "alice chat hi");
		assertTrue(out.contains("[alice] No channel has that id. Try again, or type cancel.\n[alice] hears VILLAGER_NO"), out);
		assertTrue(out.contains("[alice] Channel found. Open /youtube to verify it."), out);
		assertFalse(out.contains("<alice> UC"), out);
		assertTrue(out.contains("[bob] <alice> hi"), out);
		assertEquals("verify", data("alice", "state"));
		assertEquals("UCedge", data("alice", "channelid"));
		out = link("alice", "CANCEL") + run("alice chat hello");
		assertTrue(out.contains("[alice] Channel id entry cancelled.\n[alice] <alice> hello"), out);
		// The id typed after wait 180 is still checked, so entry is open then; after one more
		// wait, hello reaches bob as chat, so entry has ended.
		out = link("alice", "UCnone") + run("wait 180", "alice chat UCnone", "wait 1", "alice chat hello");
		// No minus one here: two failure messages split the text into three pieces.
		assertEquals(3, out.split("No channel has that id").length, out);
		assertTrue(out.contains("[bob] <alice> hello"), out);
	}

	@Test
	void verifyMenuShowsTheChannelAndChecksBothMinimums() {
		run("join alice *");
		// UCfew's 999 views are one short of 1000, so verification fails and the state stays
		// match.
		link("alice", "UCfew");
		String out = run("alice /youtube", "alice click 11");
		assertTrue(out.contains("[alice]   slot 4 339:0 Few | Views: 999 | Subscribers: 500"), out);
		assertTrue(out.contains("[alice] Your channel needs at least 100 subscribers and 1000 views."), out);
		assertEquals("match", data("alice", "state"));
		// UCedge has exactly 100 subscribers and 1000 views, so a minimum counts as met when
		// reached.
		link("alice", "UCedge");
		out = run("alice /youtube", "alice click 11");
		assertTrue(out.contains("[alice] opens menu: YouTube: Authenticate"), out);
		assertEquals("auth", data("alice", "state"));
		out = run("/youtube debug alice verify", "alice /youtube", "alice click 13");
		assertTrue(out.contains("[alice] opens menu: YouTube: Channel"), out);
		assertEquals("match", data("alice", "state"));
	}

	@Test
	void authNeedsTheCodeOfTheLowercasedNameInTheDescription() {
		run("join Alice *", "join bob *");
		link("Alice", "UCedge");
		link("bob", "UCedge");
		String out = run("/youtube debug Alice auth", "Alice /youtube", "Alice click 11");
		assertTrue(out.contains("[Alice]   slot 4 339:0 Your code | minecraft2yt_auth.alice |"), out);
		assertTrue(out.contains("[Alice] Your channel is authenticated."), out);
		assertEquals("reward", data("Alice", "state"));
		out = run("/youtube debug bob auth", "bob /youtube", "bob click 11");
		// The description holds only minecraft2yt_auth.alice, so bob's code is not found and he
		// stays in auth.
		assertTrue(out.contains("[bob] The code is not in your channel description yet."), out);
		assertEquals("auth", data("bob", "state"));
	}

	@Test
	void rewardRunsTheCommandsFromTheConsoleAndCompletes() {
		String out = run("join alice *", "/youtube debug alice reward", "alice /youtube", "alice click 11", "alice /youtube");
		assertTrue(out.contains("[CONSOLE] dispatches /give alice 264 1"), out);
		assertEquals("complete", data("alice", "state"));
		assertTrue(out.endsWith("[alice] Your YouTube channel is verified and your reward was given.\n"), out);
	}

	@Test
	void adminCommandsNeedTheAdminPermissionAndCheckTheirArguments() throws IOException {
		String out = run("join alice youtubemc.use", "join admin youtubemc.admin", "alice /youtube states", "alice /youtube reload",
				"alice /youtube debug alice match", "admin /youtube debug carl match", "admin /youtube debug alice done",
				"admin /youtube debug alice match", "admin /youtube debug alice", "admin /youtube nothing a b");
		// alice holds only youtubemc.use, so states, reload and debug each refuse her: three
		// permission lines.
		assertEquals(3, out.split("\\[alice\\] You do not have permission").length - 1, out);
		assertTrue(out.contains("[admin] That player is not online.\n[admin] No such state; see /youtube states.\n"
				+ "[admin] The player's state was changed.\n[admin] /youtube"), out);
		assertTrue(out.endsWith("[admin] /youtube debug <player> <state> - set a player's state\n"), out);
		assertEquals("match", data("alice", "state"));
		edit("messages.yml", "messages.channel-id", Arrays.asList("Paste it now"));
		edit("messages.yml", "messages.states", Arrays.asList("Six states"));
		// With min-views 5, UCfew's 999 views now pass, and its 500 subscribers already met the
		// 100 minimum.
		edit("config.yml", "options.verification.min-views", 5);
		out = run("admin /youtube reload", "admin /youtube states", "alice /youtube", "alice click 10", "alice chat UCfew", "alice /youtube", "alice click 11");
		assertTrue(out.contains("[admin] YoutubeMC files reloaded.\n[admin] Six states\n"), out);
		assertTrue(out.contains("[alice] Paste it now"), out);
		assertTrue(out.contains("[alice] opens menu: YouTube: Authenticate"), "new minimum: " + out);
	}

	@Test
	void soundsPlayAsConfiguredAndAnUnknownNameIsReported() throws IOException {
		assertTrue(run("join alice *", "alice /youtube").contains("[alice] hears CHEST_OPEN volume 1.0 pitch 1.0"));
		// BLOCK_CHEST_OPEN is not among this server's Sound names, so continuing reports an error
		// and still opens the next menu.
		edit("config.yml", "options.general.sound.on-continue.sound", "BLOCK_CHEST_OPEN");
		edit("config.yml", "options.general.sound.menu-open.enabled", false);
		String out = run("alice /youtube", "alice click 11");
		assertFalse(out.contains("hears"), out);
		assertTrue(out.contains("[CONSOLE] SOUNDS ERROR: Unknown sound enum value!"), out);
		assertTrue(out.contains("[alice] opens menu: YouTube: Channel"), out);
	}
}
