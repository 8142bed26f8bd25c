/*
 * Enables the plugin by preparing its data folder, writing config.yml with its default values when
 * that file is absent, creating an empty Log.yml, and then wiring up the config accessor and the
 * event listener. ConfigHandler must be constructed before events are registered, because every
 * BlockListener handler reads its settings through ConfigHandler's static methods. Disabling
 * flushes the queued log entries into Log.yml through LogHandler.WriteLog.
 */
package com.lornevio.dpasi314.CloakBreaker;

import com.lornevio.dpasi314.CloakBreaker.Handlers.ConfigHandler;
import com.lornevio.dpasi314.CloakBreaker.Handlers.LogHandler;
import com.lornevio.dpasi314.CloakBreaker.Listeners.BlockListener;

import java.io.File;
import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

public class CloakBreaker extends JavaPlugin {
	private String prefix = "[CloakBreaker] ";
	
	/**
	 * Created while the plugin object itself is constructed, before onEnable runs, but registered
	 * for events only in onEnable.
	 */
	public final BlockListener blockListener = new BlockListener(this);
	
	public void onEnable () {
		File config = new File(getDataFolder(), "config.yml");
		
		if (!(getDataFolder().exists())) {
			getDataFolder().mkdir();
		}
		
		if (!config.exists()) {
			try {
				config.createNewFile();
				// With copyDefaults on, save writes the default values into the new file; the
				// option is switched off again right after the save.
				getConfig().options().copyDefaults(true);
				getConfig().save(config);
				getConfig().options().copyDefaults(false);
			} catch (IOException ex) {
				System.out.println(prefix + "ERROR: CloakBreaker has encountered an error: Could not create Configuration file.");
			}
		}
		final File Log = new File(getDataFolder(), "Log.yml");
		
		if (!(getDataFolder().exists())) {
			getDataFolder().mkdir();
		}
		
		// Log.yml starts empty; the log entries are merged into it at disable.
		if (!Log.exists()) {
			try {
				Log.createNewFile();
			} catch (IOException ex) {
				System.out.println(prefix + "ERROR: CloakBreaker has encountered an error: Could not create Log file.");
			}
		}
		new ConfigHandler(this);
		
		getServer().getPluginManager().registerEvents(blockListener, this);
		System.out.println(prefix + "CloakBreaker has been enabled!");
		System.out.println(ConfigHandler.isItemUseAlertEnabled());
	}
	
	public void onDisable() {
		try {
		LogHandler.WriteLog(this);
		} catch (IOException ex) {
			System.out.println(prefix + "ERROR: CloakBreaker could not write to log file!");
		}
		System.out.println(prefix + "CloakBreaker has been disabled!");
	}
}
