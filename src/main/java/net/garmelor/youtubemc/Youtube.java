package net.garmelor.youtubemc;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.file.FileConfiguration;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Reads channels from the YouTube Data API v3 channels list; its base URL and key are
 * options.youtube.api-url and options.youtube.api-key in config.yml. Counts are returned as the
 * API's text.
 */
@SuppressWarnings("deprecation")
public class Youtube {
	
	//Get the channel with this id, or null when the API knows no such channel
	private static JsonObject getChannel(String id) {
		FileConfiguration config = Main.getInstance().getConfig();
		try {
			// The id and key are URL-encoded, so an id typed in chat cannot add or change query
			// parameters.
			URL url = new URL(config.getString("options.youtube.api-url") + "/channels?part=snippet,statistics&id="
					+ URLEncoder.encode(id, "UTF-8") + "&key=" + URLEncoder.encode(config.getString("options.youtube.api-key"), "UTF-8"));
			try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
				JsonArray items = new JsonParser().parse(reader).getAsJsonObject().getAsJsonArray("items");
				// An unknown id gives no items or an empty array; both mean no channel.
				return items == null || items.size() == 0 ? null : items.get(0).getAsJsonObject();
			}
		} catch (IOException e) {
			// Network and HTTP failures surface unchecked, so callers declare nothing.
			throw new UncheckedIOException(e);
		}
	}
	
	public static boolean channelExists(String id) {
		return getChannel(id) != null;
	}
	
	public static String getChannelName(String id) {
		// Each getter sends its own request and throws NullPointerException for an unknown id.
		return getChannel(id).getAsJsonObject("snippet").get("title").getAsString();
	}
	
	public static String getChannelDescription(String id) {
		return getChannel(id).getAsJsonObject("snippet").get("description").getAsString();
	}
	
	public static String getSubscriberCountFromID(String id) {
		return getChannel(id).getAsJsonObject("statistics").get("subscriberCount").getAsString();
	}
	
	public static String getViewCountFromID(String id) {
		return getChannel(id).getAsJsonObject("statistics").get("viewCount").getAsString();
	}

}
