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
		// A second entry with the same timestamp key replaces the first. Keys resolve to the
		// second, so two events within one second keep only the later one.
		map.put(timeString, informationString);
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
