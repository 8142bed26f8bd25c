package com.lornevio.dpasi314.RegionModule;

import com.lornevio.dpasi314.RegionModule.Databases.Database;
import com.lornevio.dpasi314.RegionModule.Managers.VaultManager;
import com.sk89q.minecraft.util.commands.CommandException;
import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.domains.DefaultDomain;
import com.sk89q.worldguard.protection.databases.ProtectionDatabaseException;
import com.sk89q.worldguard.protection.managers.RegionManager;

import java.util.Iterator;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

/*
 This class contains the protection functions for users and mods.
 */

public class Protect implements Listener {

	RegionModule plugin;
    public WorldGuardPlugin wg;
    public WorldEditPlugin we;
    
	
	Database db;
	
	public Protect(RegionModule instance){
		plugin = instance;
		db = new Database(plugin);
		db.loadDB("protections.db");
		this.hookWorldEdit();
		
		//Schedule the alerter in the main thread.
		instance.getServer().getScheduler().scheduleSyncRepeatingTask(instance, new Runnable() { 
			@Override
			public void run() {
				//For every player on the server
				for(Player p: plugin.getServer().getOnlinePlayers()){
					//If they're a staff member
					if(p.hasPermission("regionmodule.moderate")){
						//Send them the notifier
						alertMod(p);
						db.saveDB("protections.db");
					}
				}
			}
		} , 100L, 10000L);	
	}
	
	//Backup our protections
	public void saveProts(){
		db.saveDB("protections.db");
		try {
			for(World world : plugin.getServer().getWorlds()){
				wg.getRegionManager(world).save();
			}
		} catch (ProtectionDatabaseException e) {
			e.printStackTrace();
		}
	}
	public void alertMod(Player p){
		p.sendMessage(ChatColor.AQUA + "There are " + ChatColor.RED + this.db.getLength() + ChatColor.AQUA + " awaiting protections.");
	}
	
	//Lists every protection that is awaiting approval.
	@SuppressWarnings("unchecked")
	public void listProts(Player p){
		p.sendMessage(ChatColor.AQUA+ "Temporary Awaiting Protections (" + ChatColor.RED + this.db.getLength() + ChatColor.AQUA + "):");
		Iterator it = this.db.getDatabase().entrySet().iterator();
	    while (it.hasNext()) {
	        Map.Entry pairs = (Map.Entry)it.next();
	        p.sendMessage(ChatColor.RED + "Protection: "+ ChatColor.AQUA + pairs.getKey().toString());
	    }
	}
	public void teleportProt(Player p, String prot){
		RegionManager rgm = wg.getRegionManager(p.getWorld());
		BlockVector vec = rgm.getRegion(prot).getMaximumPoint();
	
		Location loc = new Location(p.getWorld(), vec.getX(), p.getWorld().getHighestBlockYAt(new Location(p.getWorld(), vec.getX(), vec.getY(), vec.getZ()))+3, vec.getZ());
		p.teleport(loc);
	}
	public Location blockVectorToLocation(World w, BlockVector vec){
		
			double x = vec.getX();
			double y = vec.getY();
			double z = vec.getZ();
		
		Location loc = new Location(w, x, y, z);
		return loc;
		
	}
	//Stores a protection in an awating database
	public void addProtection(String name, String plyname){
		this.db.set(name.toLowerCase(), null);
		//Notify moderators that requests are on the server.
		for(Player p: plugin.getServer().getOnlinePlayers()){
			if(p.hasPermission("regionmodule.moderate")){
				p.sendMessage(ChatColor.RED+plyname+ChatColor.GOLD+ ": Has just made the protection: " + ChatColor.RED + name);
			}
		}
	}
	//Removes a protection from the awaiting database
	public void removeProtection(String name){
		this.db.deleteKey(name.toLowerCase());
	}
	
	public void notifyPlayerOfProtectionInspection(String name, World w){
		try{
			DefaultDomain owners = wg.getRegionManager(w).getRegion(name).getOwners();
			System.out.println(owners.getPlayers());
	        Player ply = plugin.getServer().getPlayer((String) owners.getPlayers().toArray()[0]);
	        ply.sendMessage(ChatColor.AQUA + "Your awating protection: " + ChatColor.GOLD + name.toLowerCase() + ChatColor.AQUA+ " has been accepted!");	
		}
		catch(Exception ex){
			System.out.println("[RegionModule] ERROR: Region Module has encountered an issue: The protection " + name + " could be notified to player!");
		}
	}
	public void removeProtectionWhole(String name, World w){
		double costPerBlock = plugin.getConfig().getDouble("Protection.PricePerBlock");
		try{
			//Get the owner of the region
			DefaultDomain owners = wg.getRegionManager(w).getRegion(name).getOwners();
			System.out.println(owners.getPlayers());
			//Find the player who has the protection; null when they are offline
			String owner = (String) owners.getPlayers().toArray()[0];
	        Player ply = plugin.getServer().getPlayer(owner);
			//Calcultate the blocks they owned
			BlockVector pos1 = wg.getRegionManager(w).getRegion(name).getMaximumPoint();
			BlockVector pos2 = wg.getRegionManager(w).getRegion(name).getMinimumPoint();
			double cost = (Math.abs((int)pos1.getX()-(int)pos2.getX())+1)*(Math.abs((int)pos1.getZ()-(int)pos2.getZ())+1)*costPerBlock;
			//Give the owner the coins they spent
			VaultManager.economy.depositPlayer(owner, cost);
			//Unregister the region
			wg.getRegionManager(w).removeRegion(name);
			//Remove the protection from the awaiting database, once the region is gone
			removeProtection(name.toLowerCase());
		
			//Notify the owner, when online, that they are denied, and how much they have been refunded.
			if(ply != null){
			ply.sendMessage(ChatColor.AQUA + "Your protection: " + ChatColor.GOLD + name.toLowerCase() + ChatColor.AQUA+ " has been denied.");
			ply.sendMessage(ChatColor.AQUA + "You have been re-embursed: " + ChatColor.GREEN + cost + ChatColor.AQUA + " for the denied protection.");
			}
		}
		catch(Exception ex){
			DefaultDomain owners = wg.getRegionManager(w).getRegion(name).getOwners();
	        Player ply = plugin.getServer().getPlayer((String) owners.getPlayers().toArray()[0]);
		    ply.sendMessage(ChatColor.RED + "ERROR: Region Module has encountered an issue: Protection could not be be deleted.");
		    System.out.println("[RegionModule] ERROR: Region Module has encountered an issue: The protection " + name + " could be deleted!");
		}
	}
	
	public void hookWorldEdit() {
		Plugin p = plugin.getServer().getPluginManager().getPlugin("WorldGuard");
		if (p == null || !(p instanceof WorldGuardPlugin)) {
                return;
        }
        wg = (WorldGuardPlugin) p;
        try {
                we = wg.getWorldEdit();
        } catch (CommandException e) {
                e.printStackTrace();
                System.out.println("[RegionMoule] ERROR: Region Module has encountered an error: WorldGuard may not be loaded on the server!");
	}
	}
}
