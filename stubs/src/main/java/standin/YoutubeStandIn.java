// Stand-in for the YouTube Data API v3, not the real service: serves the channels list
// (channels?part=snippet,statistics&id=...&key=...) on 127.0.0.1 from a YAML file of channels
// (id -> title, description, subscribers, views), read again on each request.
// Usage: java standin.YoutubeStandIn <port> <channels.yml>
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.yaml.snakeyaml.Yaml;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

/**
 * Answers channel lookups from a YAML file that is read again on each request, and returns an
 * items list that holds at most one channel.
 */
public class YoutubeStandIn {
	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("YouTube Data API stand-in: http://127.0.0.1:" + server.getAddress().getPort() + "/youtube/v3");
	}

	public static HttpServer start(int port, final File channels) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/youtube/v3/channels", exchange -> {
			String id = null;
			String query = exchange.getRequestURI().getRawQuery();
			// Only id is read, so no key is checked, unlike the real API, and a comma-separated id
			// list is looked up as a single id.
			for (String pair : query == null ? new String[0] : query.split("&")) {
				if (pair.startsWith("id=")) id = URLDecoder.decode(pair.substring(3), "UTF-8");
			}
			Map<?, ?> all;
			try (InputStream in = Files.newInputStream(channels.toPath())) {
				all = new Yaml().load(in);
			}
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			Object channel = all == null || id == null ? null : all.get(id);
			if (channel instanceof Map) items.add(item(id, (Map<?, ?>) channel));
			byte[] body = new Gson().toJson(Collections.singletonMap("items", items)).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	private static Map<String, Object> item(String id, Map<?, ?> channel) {
		Map<String, Object> snippet = new LinkedHashMap<String, Object>();
		snippet.put("title", Objects.toString(channel.get("title"), ""));
		snippet.put("description", Objects.toString(channel.get("description"), ""));
		Map<String, Object> statistics = new LinkedHashMap<String, Object>();
		statistics.put("subscriberCount", Objects.toString(channel.get("subscribers"), "0"));
		statistics.put("viewCount", Objects.toString(channel.get("views"), "0"));
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("id", id);
		item.put("snippet", snippet);
		item.put("statistics", statistics);
		return item;
	}
}
