// Stands in for Bukkit's JavaPlugin: a plugin's data folder, its config.yml over the bundled defaults,
// the commands it declares, and the server it runs on.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class JavaPlugin implements Plugin, CommandExecutor {
	private Server server;
	private String name;
	private URLClassLoader loader;
	private FileConfiguration config;

	/**
	 * Called by the server once it has created the plugin; the loader holds its jar or classes folder.
	 */
	public final void init(Server server, String name, URLClassLoader loader) {
		this.server = server;
		this.name = name;
		this.loader = loader;
	}

	public String getName() {
		return name;
	}

	public Server getServer() {
		return server;
	}

	public File getDataFolder() {
		return new File(new File(server.getFolder(), "plugins"), name);
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			config = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml"));
			URL defaults = loader == null ? null : loader.findResource("config.yml");
			if (defaults != null) {
				try {
					Reader reader = new InputStreamReader(defaults.openStream(), StandardCharsets.UTF_8);
					config.setDefaults(YamlConfiguration.loadConfiguration(reader));
					reader.close();
				} catch (IOException e) {
					throw new IllegalStateException("Could not read the bundled config.yml of " + name, e);
				}
			}
		}
		return config;
	}

	/**
	 * The command that this plugin's plugin.yml declares, or null.
	 */
	public PluginCommand getCommand(String name) {
		PluginCommand command = server.getCommand(name);
		return command != null && command.getPlugin() == this ? command : null;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
