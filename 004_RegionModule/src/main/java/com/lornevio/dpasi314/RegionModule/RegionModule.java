/*
 * Bukkit plugin entry point. On enable it registers the three command executors and loads the
 * protection, status and price data through ProtectionHandler. It then makes sure the data folder
 * holds config.yml, protections.yml, status.yml and prices.yml. On disable it writes the three
 * data sets back through ProtectionHandler, but only when every load at startup succeeded.
 */
package com.lornevio.dpasi314.RegionModule;

import com.lornevio.dpasi314.RegionModule.Commands.ChildLotCommand;
import com.lornevio.dpasi314.RegionModule.Commands.ModerationCommands;
import com.lornevio.dpasi314.RegionModule.Commands.ProtectionCommand;
import com.lornevio.dpasi314.RegionModule.Handlers.ProtectionHandler;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.plugin.java.JavaPlugin;

public class RegionModule extends JavaPlugin{
	private String prefix = "[Region Module] ";
	@SuppressWarnings("static-access")
	private String warning = "[" + Level.WARNING + "] ";
	@SuppressWarnings("static-access")
	private String severe = "[" + Level.SEVERE + "] ";
	// Set once every load has run, so the files are not saved over from partial data.
	private boolean loaded = false;
	
    @Override
    public void onEnable(){
            // Each executor looks up WorldGuard in its own constructor, so that lookup happens
            // here, at enable time.
            this.getCommand("protection").setExecutor(new ModerationCommands(this));
            this.getCommand("protect").setExecutor(new ProtectionCommand(this));
            this.getCommand("childlot").setExecutor(new ChildLotCommand(this));
            try {
            	// The loads run in this order, and an IOException from one skips the loads after
            	// it. The catch only logs, so enabling continues and the data files below are
            	// still created, but nothing is saved at disable.
            	ProtectionHandler.LoadProtection(this);
            	ProtectionHandler.LoadStatus(this);
            	ProtectionHandler.LoadPrices(this);
            	loaded = true;
            } catch (IOException e) {
                System.out.println(severe + prefix + "Region Module has encountered an error: Could not load protections.");
                System.out.println(severe + prefix + "Disabling Region Module!");
            }
            // The default config is written only when config.yml is absent: copyDefaults(true)
            // makes save include the defaults bundled with the plugin, and switching it back off
            // keeps later saves to what is set.
            File config = new File(this.getDataFolder(), "config.yml");
    		if(!this.getDataFolder().exists()){ this.getDataFolder().mkdir(); }
    		if(!config.exists()){
    		try{
    			config.createNewFile();
    			this.getConfig().options().copyDefaults(true);
    			this.getConfig().save(config);
    			this.getConfig().options().copyDefaults(false);
    		}catch (IOException e) {
             System.out.println(warning + prefix + "ERROR: Region Module has encountered an error: Could not create Configuration file");
    		}
    		}
    		
    		// A missing protections.yml is created by saving the plugin configuration into it, so
    		// the new file starts with the config's contents rather than empty. The status and
    		// prices blocks below do the same.
    		File protections = new File(this.getDataFolder(), "protections.yml");
    		// Each block checks the folder again and creates it if missing, so any one block works
    		// on its own.
    		if(!this.getDataFolder().exists()){ this.getDataFolder().mkdir(); }
    		if(!protections.exists()){
    		try{
    			protections.createNewFile();
    			this.getConfig().options().copyDefaults(true);
    			this.getConfig().save(protections);
    			this.getConfig().options().copyDefaults(false);
    		}catch (IOException e) {
             System.out.println(warning + prefix + "ERROR: Region Module has encountered an error: Could not create Protections file!");
    		}
    		}
    		
    		File status = new File(this.getDataFolder(), "status.yml");
    		if(!this.getDataFolder().exists()){ this.getDataFolder().mkdir(); }
    		if(!status.exists()){
    		try{
    			status.createNewFile();
    			this.getConfig().options().copyDefaults(true);
    			this.getConfig().save(status);
    			this.getConfig().options().copyDefaults(false);
    		}catch (IOException e) {
             System.out.println(warning + prefix + "ERROR: Region Module has encountered an error: Could not create Status file.");
    		}
    		}
    		
    		File prices = new File(this.getDataFolder(), "prices.yml");
    		if(!this.getDataFolder().exists()){ this.getDataFolder().mkdir(); }
    		if(!prices.exists()){
    		try{
    			prices.createNewFile();
    			this.getConfig().options().copyDefaults(true);
    			this.getConfig().save(prices);
    			this.getConfig().options().copyDefaults(false);
    		}catch (IOException e) {
             System.out.println(warning + prefix + "ERROR: Region Module has encountered an error: Could not create Prices file.");
    		}
    		}
    		
            System.out.println(prefix + " Has been enabled!");
    }
    
    @Override
    public void onDisable(){
            // Nothing is written when a load failed at enable; this keeps the files on disk as
            // they were.
            try {
            	// Saves run in the same order as the loads, and only when every load ran. An
            	// IOException from one skips the saves after it.
            	if (loaded) {
            		ProtectionHandler.SaveProtection(this);
            		ProtectionHandler.SaveStatus(this);
            		ProtectionHandler.SavePrices(this);
            	}
            } catch (IOException e) {
                System.out.println(warning + prefix + "Region Module has encountered an error: Could not save protections.");
            }
            System.out.println(prefix + "Has been disabled!");
    }
}
