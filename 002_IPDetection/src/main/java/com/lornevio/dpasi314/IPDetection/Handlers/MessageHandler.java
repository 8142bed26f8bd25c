/*
 * Sends fixed-format error replies to players and prefixed lines to standard output, and reads two
 * feature flags from the plugin config. The flag lookups use a static plugin field that only the
 * constructor sets. A MessageHandler must therefore be constructed, as onEnable does first, before
 * either flag method is called.
 */
package com.lornevio.dpasi314.IPDetection.Handlers;

import com.lornevio.dpasi314.IPDetection.IPDetection;

import java.util.logging.Level;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class MessageHandler {
	static IPDetection plugin;
	    public MessageHandler(IPDetection plugin) {
	    MessageHandler.plugin = plugin;
	  }
	
	public static void InvalidCommandSyntax(Player player, String usage){
		player.sendMessage(ChatColor.RED + "ERROR: Invalid Command Syntax!");
		player.sendMessage(ChatColor.RED + "Usage: " + usage);
	}
	
	public static void NoPermissions(Player player, String permission){
		player.sendMessage(ChatColor.RED + "ERROR: You have insufficient permissions!");
		player.sendMessage(ChatColor.RED + "Permission Needed: " + permission);
	}
	
	public static void SendConsoleMessage(String message)
	{
		System.out.println("[IPDetection] " + message);
	}
	
	public static void SendConsoleMessage(Level level, String message)
	{
		// Level prints by name, giving lines like "[WARNING][IPDetection] ERROR: A player is
		// expected."
		System.out.println("[" + level + "]" +"[IPDetection] " + message);
	}
	
	public static boolean isAlertOnJoinEnabled()
	{
		return plugin.getConfig().getBoolean("IPDetection.Features.DisplayIPOnLogin");
	}	
	
	public static boolean isPurgingEnabled()
	{
		return plugin.getConfig().getBoolean("IPDetection.Features.EnablePurging");
	}
}
