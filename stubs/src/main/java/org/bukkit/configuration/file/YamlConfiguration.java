// Stands in for Bukkit's YamlConfiguration: a FileConfiguration read from YAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	/**
	 * A missing or unreadable file gives an empty configuration.
	 */
	public static YamlConfiguration loadConfiguration(File file) {
		try {
			Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
			try {
				return loadConfiguration(reader);
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			return new YamlConfiguration();
		}
	}

	public static YamlConfiguration loadConfiguration(Reader reader) {
		YamlConfiguration config = new YamlConfiguration();
		// Malformed YAML throws from SnakeYAML here; Bukkit catches it and logs instead.
		Object data = new Yaml().load(reader);
		if (data instanceof Map) {
			config.load("", (Map<?, ?>) data);
		}
		return config;
	}

	private void load(String prefix, Map<?, ?> section) {
		for (Map.Entry<?, ?> e : section.entrySet()) {
			if (e.getValue() instanceof Map) {
				load(prefix + e.getKey() + ".", (Map<?, ?>) e.getValue());
			} else {
				set(prefix + e.getKey(), e.getValue());
			}
		}
	}
}
