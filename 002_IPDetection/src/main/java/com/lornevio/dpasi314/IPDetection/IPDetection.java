/*
 * Plugin entry point. On enable it stores itself in MessageHandler, makes sure the data folder,
 * ip.yml and config.yml exist, registers the /ip executor, loads saved IPs into IPHandler's map
 * and registers the player listener. On disable it writes the map back to ip.yml. Errors while
 * creating or loading files are printed, and startup continues.
 */
package com.lornevio.dpasi314.IPDetection;

import com.lornevio.dpasi314.IPDetection.Commands.IPCommand;
import com.lornevio.dpasi314.IPDetection.Handlers.IPHandler;
import com.lornevio.dpasi314.IPDetection.Handlers.MessageHandler;
import com.lornevio.dpasi314.IPDetection.Listeners.PlayerListener;

import java.io.File;
import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

public class IPDetection extends JavaPlugin {
	/**
	 * The listener is created with the plugin object but receives events only after onEnable
	 * registers it.
	 */
	public final PlayerListener playerListener = new PlayerListener(this);
	private String prefix = "[IPDetection] ";
	
	public void onEnable()
	{
		// The object is created only so MessageHandler stores this plugin in its static field,
		// which the flag checks read.
		new MessageHandler(this);
		File file = new File(getDataFolder(), "ip.yml");
		if(!this.getDataFolder().exists())
		{
			getDataFolder().mkdir();
		}
		if(!file.exists())
		{
			try {
				file.createNewFile();
			} catch (IOException e) {
				System.out.println(prefix + "ERROR: IP Detection has encountered an error: Could not create ip file.");
			}
		}
		File con = new File(getDataFolder(), "config.yml");
		if(!this.getDataFolder().exists())
		{
			getDataFolder().mkdir();
		}
		if(!con.exists())
		{
			try {
				con.createNewFile();
				// Turning copyDefaults on before saving writes the default values known to
				// getConfig into the new file; it is turned off again afterwards.
				this.getConfig().options().copyDefaults(true);
				this.getConfig().save(con);
				this.getConfig().options().copyDefaults(false);
			} catch (IOException e) {
				System.out.println(prefix + "ERROR: IP Detection has encountered an error: Could not create configuration file.");
			}
		}
		getCommand("ip").setExecutor(new IPCommand(this));       
		try {
			// On a fresh install this reads the empty ip.yml created above, so the map starts
			// empty.
			IPHandler.LoadLog(this);
		} catch (IOException e) {
			System.out.println(prefix + "ERROR: IP Detection could not load ip file!");
		}
		getServer().getPluginManager().registerEvents(playerListener, this);
		System.out.println(prefix + "IP Detection has been enabled!");	
		}
	
	public void onDisable() {
		try {
			// IP data reaches the file only here, so entries gathered since enable are written
			// only when disable runs.
			IPHandler.WriteLog(this);
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println(prefix + "ERROR: IP Detection could not save ip file!");
		}
		System.out.println(prefix + "IP Detection has been disabled!");	
	}
}
