/*
 * Keeps awaiting protections, inspection status and prices in three static maps and copies each
 * map to its own YAML file in the plugin's data folder. The Load methods add a file's top-level
 * keys into a map without clearing it first. The Save methods rewrite the whole file from the map,
 * so loading at enable and saving before shutdown carries the maps over a restart. getFile makes
 * the folder and an empty file before either, so the first load finds no keys instead of no file.
 */
package com.lornevio.dpasi314.RegionModule.Handlers;

import com.lornevio.dpasi314.RegionModule.RegionModule;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Keeps static maps shared by all callers: the awaiting protections (name to owner), the status of
 * each protection, and the price paid for each. Callers store names lowercased.
 */
public class ProtectionHandler {
	/**
	 * Maps protection name to owner name. Only the lookup helpers lower-case the name, so adding
	 * and removing rely on the caller's case.
	 */
	public static HashMap<String, String> protections = new HashMap<String, String>();
	/**
	 * Maps protection name to "Uninspected", "Accepted" or "Denied"; these lookups use the name
	 * exactly as given.
	 */
	public static HashMap<String, String> status = new HashMap<String, String>();
	public static HashMap<String, Double> prices = new HashMap<String, Double>();
	
	public static void addProtection(String name, String player) {
		protections.put(name, player);
	}
	
	public static void removeProtection(String name) {
		protections.remove(name);
	}
	
	// Is the protection awaiting inspection?
	public static boolean validProtection(String name) {
		return protections.containsKey(name.toLowerCase());
	}
	
	public static boolean isProtector(Player player, String name) {
		String owner = protections.get(name.toLowerCase());
		// An unknown name gives false; the owner match ignores case.
		return owner != null && owner.equalsIgnoreCase(player.getName());
	}
	
	public static void listProtection(Player player) {
		// The count line comes first even when the map is empty. The entries follow in HashMap
		// order, which is not the order they were added.
		player.sendMessage(ChatColor.AQUA + "Awaiting Protections (" + ChatColor.RED + protections.size() + ChatColor.AQUA + "):");
		for (Map.Entry<String, String> e : protections.entrySet()) {
			player.sendMessage(ChatColor.RED + "Protection: " + ChatColor.AQUA + e.getKey() + ChatColor.RED + " by " + ChatColor.AQUA + e.getValue());
		}
	}
	
	public static void setUninspected(String name) {
		status.put(name, "Uninspected");
	}
	
	public static void setAccepted(String name) {
		status.put(name, "Accepted");
	}
	
	public static void setDenied(String name) {
		status.put(name, "Denied");
	}
	
	public static String getInspected(String name) {
		// The fallback text is what a player sees as the status of an unknown name.
		return status.containsKey(name) ? status.get(name) : "No such protection";
	}
	
	public static void addProtectionCost(String name, double cost) {
		prices.put(name, cost);
	}
	
	// 0 when no price is stored
	public static double getCost(String name) {
		return prices.containsKey(name) ? prices.get(name) : 0;
	}
	
	public static void removeProtectionCost(String name) {
		prices.remove(name);
	}
	
	/**
	 * Empties memory only; the files keep their entries until the Save methods run again.
	 */
	public static void purge(Player player) {
		protections.clear();
		status.clear();
		prices.clear();
	}
	
	public static void LoadProtection(RegionModule plugin) throws IOException {
		FileConfiguration config = YamlConfiguration.loadConfiguration(getFile(plugin, "protections.yml"));
		// getKeys(false) gives top-level keys only; a key already in the map is overwritten by the
		// file's value.
		for (String key : config.getKeys(false)) {
			protections.put(key, config.getString(key));
		}
	}
	
	public static void LoadStatus(RegionModule plugin) throws IOException {
		FileConfiguration config = YamlConfiguration.loadConfiguration(getFile(plugin, "status.yml"));
		for (String key : config.getKeys(false)) {
			status.put(key, config.getString(key));
		}
	}
	
	public static void LoadPrices(RegionModule plugin) throws IOException {
		FileConfiguration config = YamlConfiguration.loadConfiguration(getFile(plugin, "prices.yml"));
		for (String key : config.getKeys(false)) {
			// getDouble gives 0.0 for a value that is not a number.
			prices.put(key, config.getDouble(key));
		}
	}
	
	public static void SaveProtection(RegionModule plugin) throws IOException {
		Save(plugin, "protections.yml", protections);
	}
	
	public static void SaveStatus(RegionModule plugin) throws IOException {
		Save(plugin, "status.yml", status);
	}
	
	public static void SavePrices(RegionModule plugin) throws IOException {
		Save(plugin, "prices.yml", prices);
	}
	
	// The file ends up holding exactly the map, removals included.
	private static void Save(RegionModule plugin, String fileName, Map<String, ?> map) throws IOException {
		File save = getFile(plugin, fileName);
		FileConfiguration config = new YamlConfiguration();
		for (Map.Entry<String, ?> e : map.entrySet()) {
			config.set(e.getKey(), e.getValue());
		}
		config.save(save);
	}
	
	// Creates the data folder and the file when missing.
	private static File getFile(RegionModule plugin, String fileName) throws IOException {
		if (!plugin.getDataFolder().exists()) {
			plugin.getDataFolder().mkdir();
		}
		File file = new File(plugin.getDataFolder(), fileName);
		if (!file.exists()) {
			// An empty file loads as a configuration with no keys.
			file.createNewFile();
		}
		return file;
	}
}
