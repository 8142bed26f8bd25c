package com.lornevio.dpasi314.CloakBreaker.Handlers;

import com.lornevio.dpasi314.CloakBreaker.CloakBreaker;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class LogHandler {

	CloakBreaker plugin;
	
	/**
	 * Static, so every caller shares one queue until WriteLog runs.
	 */
	private static HashMap<String,String> map = new HashMap<String,String>();

	public LogHandler(CloakBreaker instance) {
		this.plugin = instance;
	}
	
	// Entries are keyed by timestamp and written to Log.yml on disable
	public static void addToQueue(String informationString, String timeString)
	{
		// Keys resolve to the second, so a later entry within the same second is numbered
		// after its timestamp instead of replacing the first.
		String key = timeString;
		for (int i = 2; map.containsKey(key); i++) {
			key = timeString + "-" + i;
		}
		map.put(key, informationString);
	}
	
	public static void WriteLog(CloakBreaker plugin) throws IOException {

		if (!(plugin.getDataFolder().exists())) {
			plugin.getDataFolder().mkdir();
		}

		final File Log = new File(plugin.getDataFolder(), "Log.yml");

		// Existing Log.yml entries are loaded first, so new keys are merged in rather than
		// replacing the file.
		final FileConfiguration LogConfig = YamlConfiguration.loadConfiguration(Log);

		for (Map.Entry<String, String> e : map.entrySet()) {
			LogConfig.set(e.getKey(), e.getValue());
		}	
		LogConfig.save(Log);
	}

}
