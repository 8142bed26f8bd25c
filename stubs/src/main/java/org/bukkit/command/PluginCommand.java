// Stands in for Bukkit's PluginCommand: a command that a plugin declares, with its permission and usage.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

public class PluginCommand extends Command {
	private final JavaPlugin owner;
	private CommandExecutor executor;
	private final String permission;
	private final String usage;
	private String permissionMessage = "You do not have permission to use this command.";

	public PluginCommand(String name, JavaPlugin owner, String permission, String usage) {
		super(name);
		this.owner = owner;
		this.executor = owner;
		this.permission = permission;
		this.usage = usage;
	}

	public JavaPlugin getPlugin() {
		return owner;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public void setPermissionMessage(String permissionMessage) {
		this.permissionMessage = permissionMessage;
	}

	public boolean execute(CommandSender sender, String label, String[] args) {
		if (permission != null && !sender.hasPermission(permission)) {
			sender.sendMessage(permissionMessage);
			return true;
		}
		// Bukkit also checks that the owning plugin is enabled and sends the usage line by line;
		// this stub does neither.
		if (!executor.onCommand(sender, this, label, args) && usage != null) {
			sender.sendMessage(usage.replace("<command>", label));
			return false;
		}
		return true;
	}
}
