// Stands in for Bukkit's Server: its worlds, players, plugins, commands, scheduler, services and console.
// The host (stubserver.StubServer) fills the public maps.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	/** Worlds by name; "world" is there from the start. */
	public final Map<String, World> worlds = new LinkedHashMap<String, World>();
	/** Every player that has joined, online or not, by lower-case name. */
	public final Map<String, Player> players = new LinkedHashMap<String, Player>();
	/** Commands by lower-case name. */
	public final Map<String, PluginCommand> commands = new LinkedHashMap<String, PluginCommand>();
	private final File folder;
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final ServicesManager servicesManager = new ServicesManager();
	private final ConsoleCommandSender console = new ConsoleCommandSender();

	public Server(File folder) {
		this.folder = folder;
		worlds.put("world", new World("world"));
		Bukkit.setServer(this);
	}

	public File getFolder() {
		return folder;
	}

	public List<Player> getOnlinePlayers() {
		List<Player> online = new ArrayList<Player>();
		for (Player player : players.values()) {
			if (player.isOnline()) {
				online.add(player);
			}
		}
		return online;
	}

	/**
	 * The online player of that name, ignoring case, or null.
	 */
	public Player getPlayer(String name) {
		Player player = players.get(name.toLowerCase());
		return player != null && player.isOnline() ? player : null;
	}

	/**
	 * The known player of that name, or a new offline one.
	 */
	public OfflinePlayer getOfflinePlayer(String name) {
		Player player = players.get(name.toLowerCase());
		return player != null ? player : new Player(name);
	}

	public World getWorld(String name) {
		return worlds.get(name);
	}

	public List<World> getWorlds() {
		return new ArrayList<World>(worlds.values());
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public PluginCommand getCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	/**
	 * Runs "label args" as the sender; an unknown label answers "Unknown command.".
	 */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split(" +");
		PluginCommand command = getCommand(words[0]);
		if (command == null) {
			sender.sendMessage("Unknown command.");
			return false;
		}
		return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}
}
