// Stand-in for Bukkit's FileConfiguration: the settings read from a plug-in's config.yml.
package org.bukkit.configuration.file;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final Map<String, Object> values = new HashMap<String, Object>();

	public FileConfiguration(InputStream yaml) {
		Map<String, Object> read = new Yaml().load(yaml);
		if (read != null) {
			values.putAll(read);
		}
	}

	public long getLong(String path, long def) {
		// Only top-level keys are found here; Bukkit also resolves dotted paths into nested
		// sections.
		Object value = values.get(path);
		return value instanceof Number ? ((Number)value).longValue() : def;
	}

	public double getDouble(String path, double def) {
		Object value = values.get(path);
		return value instanceof Number ? ((Number)value).doubleValue() : def;
	}
}
