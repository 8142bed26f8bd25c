// Stands in for Bukkit's ConsoleCommandSender: the server console, which holds every permission.
package org.bukkit.command;

import org.bukkit.ChatColor;

public class ConsoleCommandSender implements CommandSender {
	public String getName() {
		return "CONSOLE";
	}

	public void sendMessage(String message) {
		System.out.println("[to CONSOLE] " + ChatColor.stripColor(message));
	}

	public boolean hasPermission(String permission) {
		return true;
	}
}
