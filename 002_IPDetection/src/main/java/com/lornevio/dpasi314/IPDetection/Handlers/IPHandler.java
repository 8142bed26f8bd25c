/*
 * Keeps a static map from player name to a single IP address, shared through static methods.
 * addToMap overwrites, so each name holds only its latest address. LoadLog fills the map from
 * ip.yml at enable, and WriteLog writes the whole map back at disable. Changes made between those
 * two points exist only in memory.
 */
package com.lornevio.dpasi314.IPDetection.Handlers;

import com.lornevio.dpasi314.IPDetection.IPDetection;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class IPHandler {
	IPDetection plugin;	
	/**
	 * Keys are compared case-sensitively, so two spellings of one name are kept as separate
	 * entries.
	 */
	public static HashMap<String, String> IPS = new HashMap<String, String>();
	
	  public IPHandler(IPDetection plugin) {
		    this.plugin = plugin;
		  }
	
	public static void addToMap(String player, String IP) {
        IPS.put(player, IP);
	}
	
	public static String getCurrentIP(Player player)
	{
		return player.getAddress().getAddress().getHostAddress();
	}
	
	/**
	 * Reverse lookup that scans every entry; it returns an empty list when no name has this
	 * address.
	 */
	public static List<String> playersWithSameIp(String ip){
		List<String> list = new ArrayList<String>();
		
		for (Map.Entry<String, String> e : IPS.entrySet()) {
			if(e.getValue().equals(ip))			{
				list.add(e.getKey());						
			}
		}
		return list;
	}
	
	public static void test(Player player){
		for (Map.Entry<String, String> e : IPS.entrySet()) {
			player.sendMessage(ChatColor.RED + e.getKey() + ":" + e.getValue());					
		}
	}
	
	/**
	 * Map keys are unique, so the result has zero or one element.
	 */
	public static List<String> playersKnownIps(String player){
		List<String> list = new ArrayList<String>();
		
		for (Map.Entry<String, String> e : IPS.entrySet()) {
			if(e.getKey().equals(player))			{
		        list.add(e.getValue());						
			}
		}
		return list;
	}
	
	public static void PurgeData()
	{
		IPS.clear();
	}
	
	public static String getOfflinePlayerIP(OfflinePlayer offlinePlayer)
	{
		// Returns null both for a null player and for a name never stored.
		return offlinePlayer != null ? IPS.get(offlinePlayer.getName()) : null;
	}
	
	public static void LoadLog(IPDetection plugin) throws IOException
	{
	// The folder and file are created first so a first run loads an empty file and adds no keys.
	if(!plugin.getDataFolder().exists())
	{
	plugin.getDataFolder().mkdir();
	}
	File save = new File(plugin.getDataFolder(), "ip.yml");
	if(!save.exists()){
	save.createNewFile();
	}
	FileConfiguration config = YamlConfiguration.loadConfiguration(save);
	Set<String> keys = config.getKeys(true);
		for(String key : keys)
		{
			// Entries are added into the existing map, so names already present are replaced only
			// when the file also has them.
			IPS.put(key, config.getString(key));
		}
	}
	
	
	public static void WriteLog(IPDetection plugin) throws IOException{
	if(!plugin.getDataFolder().exists())
	{
	plugin.getDataFolder().mkdir();
	}
	File save = new File(plugin.getDataFolder(), "ip.yml");
	// Deleting and recreating the file means the saved file holds exactly the current map, and an
	// emptied map yields an empty file.
	save.delete();
	save.createNewFile();
	FileConfiguration config = YamlConfiguration.loadConfiguration(save);
	for (Map.Entry<String, String> e : IPS.entrySet()) {
		config.set(e.getKey(), e.getValue());
	}
	config.save(save);
	}
}
