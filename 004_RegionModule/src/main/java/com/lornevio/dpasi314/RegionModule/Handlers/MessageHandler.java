/*
 * Static helpers that send fixed, colored chat lines to one player: an invalid-syntax error with a
 * usage line, a permission refusal, and a help listing of user and administrator commands.
 */
package com.lornevio.dpasi314.RegionModule.Handlers;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class MessageHandler {
	
	private static ChatColor aqua = ChatColor.AQUA;
	private static ChatColor red = ChatColor.RED;
	private static ChatColor gold = ChatColor.GOLD;
	
	/**
	 * Callers pass only the command pattern, for example "/protect -c", because the usage text is
	 * prefixed with "Usage: " in red.
	 */
	public static void InvalidCommandSyntax (Player player, String usage) {
		player.sendMessage(red + "ERROR: Invalid Command Syntax!");
		player.sendMessage(red + "Usage: " + usage);
	}
	
	public static void NoPermissions(Player player) {
		player.sendMessage(red + "ERROR: You have insufficient permissions!");
	}
	
	public static void DisplayHelp(Player player) {
		player.sendMessage(aqua + "User Commands:");
		player.sendMessage(gold + "/protect <name> - " + aqua + "Protects preefined region.");
		player.sendMessage(gold + "/childlot <name> <parent> -" + aqua + "Creates a childlot");
		player.sendMessage(gold + "Flags: -c, -e");
		player.sendMessage(aqua + "Administrator Commands:");
		player.sendMessage(gold + "/protection <accept:deny:list:tp> [protection]");
	}

}
