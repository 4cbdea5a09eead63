// Stand-in for the Bukkit API: reads a YAML file with SnakeYAML; a missing or empty file is an
// empty configuration.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	private YamlConfiguration(Map<String, Object> map) {
		super(map);
	}

	public static YamlConfiguration loadConfiguration(File file) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		if (file.exists()) {
			try (Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
				Object root = new Yaml().load(reader);
				if (root instanceof Map) map = textKeys((Map<?, ?>) root);
			} catch (IOException e) {
				// Bukkit logs a read failure and returns an empty configuration; this stub throws.
				throw new IllegalStateException("Could not read " + file, e);
			}
		}
		return new YamlConfiguration(map);
	}

	/** Keys such as 1: are read as numbers; paths name them as text. */
	private static Map<String, Object> textKeys(Map<?, ?> map) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			Object value = entry.getValue();
			result.put(String.valueOf(entry.getKey()), value instanceof Map ? textKeys((Map<?, ?>) value) : value);
		}
		return result;
	}
}
