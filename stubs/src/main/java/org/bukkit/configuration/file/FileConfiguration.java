// Stands in for Bukkit's FileConfiguration: values under dotted paths, nested as YAML sections, with
// defaults behind them.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	protected Map<String, Object> root = new LinkedHashMap<String, Object>();
	private FileConfiguration defaults;
	private final FileConfigurationOptions options = new FileConfigurationOptions();

	public FileConfigurationOptions options() {
		return options;
	}

	public void setDefaults(FileConfiguration defaults) {
		this.defaults = defaults;
	}

	@SuppressWarnings("unchecked")
	public Object get(String path) {
		// A section comes back as a Map here, where Bukkit gives a ConfigurationSection.
		Object value = root;
		for (String key : path.split("\\.")) {
			value = value instanceof Map ? ((Map<String, Object>) value).get(key) : null;
		}
		return value == null && defaults != null ? defaults.get(path) : value;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public double getDouble(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	/**
	 * A null value removes the path.
	 */
	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = root;
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(section.get(keys[i]) instanceof Map)) {
				section.put(keys[i], new LinkedHashMap<String, Object>());
			}
			section = (Map<String, Object>) section.get(keys[i]);
		}
		if (value == null) {
			section.remove(keys[keys.length - 1]);
		} else {
			section.put(keys[keys.length - 1], value);
		}
	}

	/**
	 * The top keys, or with deep every path, sections included.
	 */
	public Set<String> getKeys(boolean deep) {
		// Unlike Bukkit, the keys of the defaults are never added here, even with copyDefaults on.
		Set<String> keys = new LinkedHashSet<String>();
		addKeys(keys, "", root, deep);
		return keys;
	}

	@SuppressWarnings("unchecked")
	private static void addKeys(Set<String> keys, String prefix, Map<String, Object> section, boolean deep) {
		for (Map.Entry<String, Object> e : section.entrySet()) {
			keys.add(prefix + e.getKey());
			if (deep && e.getValue() instanceof Map) {
				addKeys(keys, prefix + e.getKey() + ".", (Map<String, Object>) e.getValue(), true);
			}
		}
	}

	/**
	 * Writes the values as YAML; with copyDefaults on, the defaults under them.
	 */
	public void save(File file) throws IOException {
		Map<String, Object> values = root;
		if (options.copyDefaults() && defaults != null) {
			FileConfiguration merged = new FileConfiguration();
			for (FileConfiguration source : new FileConfiguration[] { defaults, this }) {
				for (String key : source.getKeys(true)) {
					Object value = source.get(key);
					if (!(value instanceof Map)) {
						merged.set(key, value);
					}
				}
			}
			values = merged.root;
		}
		DumperOptions dumper = new DumperOptions();
		dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		dumper.setSplitLines(false);
		// Bukkit creates missing parent folders first; here a missing folder makes this throw.
		Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
		try {
			new Yaml(dumper).dump(values, writer);
		} finally {
			writer.close();
		}
	}
}
