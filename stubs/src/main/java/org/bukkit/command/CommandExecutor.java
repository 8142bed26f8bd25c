// Stands in for Bukkit's CommandExecutor: what runs a command; false has the usage shown.
package org.bukkit.command;

public interface CommandExecutor {
	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
