/*
 * Handles /protection for moderators by dispatching on the first argument: purge and list go
 * straight to ProtectionHandler, while tp, deny and accept name a region in the moderator's
 * current world. Deny and accept need the region to be awaiting in ProtectionHandler. They take
 * its first owner, clear the awaiting entry, record the outcome, save the WorldGuard region
 * manager and drop the stored cost. Deny also removes the WorldGuard region and refunds half the
 * stored cost, while accept leaves the region in place. WorldGuard and WorldEdit handles come from
 * hookWorldEdit, called in the constructor.
 */
package com.lornevio.dpasi314.RegionModule.Commands;

import com.iCo6.system.Account;
import com.lornevio.dpasi314.RegionModule.Handlers.MessageHandler;
import com.lornevio.dpasi314.RegionModule.Handlers.ProtectionHandler;
import com.lornevio.dpasi314.RegionModule.RegionModule;
import com.sk89q.minecraft.util.commands.CommandException;
import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.domains.DefaultDomain;
import com.sk89q.worldguard.protection.databases.ProtectionDatabaseException;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class ModerationCommands implements CommandExecutor{
	RegionModule plugin;
	WorldGuardPlugin wg;
	WorldEditPlugin we;
	
	public ModerationCommands(RegionModule plugin) {
	        this.plugin = plugin;
	        hookWorldEdit();
	}
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
    		if (!(sender instanceof Player)) {
    			sender.sendMessage("This command cannot be used from console.");
    			return true;
    		}
    		Player player = (Player) sender;
    		
    		// Argument count is checked before permission, so a caller without permission and with
    		// too many arguments gets the syntax message instead.
    		if (args.length < 1 || args.length > 2) {
    			MessageHandler.InvalidCommandSyntax(player, "/protection <list:accept:deny:tp:purge> <protection>");
    			return true;
    		}
    		
    		if (!player.hasPermission("regionmodule.moderate")) {
    			MessageHandler.NoPermissions(player);
    			return true;
    		}
    		
    		// purge and list ignore any second argument.
    		if (args[0].equalsIgnoreCase("purge")) {
    			player.sendMessage(ChatColor.RED + "Purging Region Module v1.4.0 ...");
    			ProtectionHandler.purge(player);
    			player.sendMessage(ChatColor.AQUA + "Purging Completed Sucessfully!");
    			return true;
    		}
    		
    		if (args[0].equalsIgnoreCase("list")) {
    			ProtectionHandler.listProtection(player);
    			return true;
    		}
    		
    		if (args[0].equalsIgnoreCase("tp")) {
    			if (args.length != 2) {
    				MessageHandler.InvalidCommandSyntax(player, "/protection tp <region>");
    				return true;
    			}
    			if (!wg.getRegionManager(player.getWorld()).hasRegion(args[1])) {
    				player.sendMessage(ChatColor.RED + "ERROR: That protection does not exist in this world!");
    				return true;
    			}
    			ProtectedRegion region = wg.getRegionManager(player.getWorld()).getRegion(args[1]);
    			// Teleport to the highest block above the region's center
    			Vector middle = region.getMinimumPoint().add((region.getMaximumPoint().subtract(region.getMinimumPoint())).divide(2));
    			// Worked example: min (0,10,0) and max (20,30,10) give a middle of (10,20,5), so
    			// the player lands at x=10, z=5 and two blocks above the highest block in that
    			// column.
    			int highest = player.getWorld().getHighestBlockYAt(middle.getBlockX(), middle.getBlockZ());
    			player.teleport(new Location(player.getWorld(), middle.getBlockX(), highest + 2, middle.getBlockZ()));
    			// Only awaiting protections get the extra hint that points at accept/deny; other
    			// regions just get the teleport message.
    			if (ProtectionHandler.validProtection(args[1].toLowerCase())) {
    				player.sendMessage(ChatColor.RED + "Teleported to region: " + ChatColor.AQUA + (args[1].toLowerCase()));
    				player.sendMessage(ChatColor.RED + "Use: " + ChatColor.AQUA + "/protection [accept/deny] " + args[1].toLowerCase() + ChatColor.RED + " to inspect this protection.");
    			} else {
    				player.sendMessage(ChatColor.RED + "Teleported to region: " + ChatColor.AQUA + (args[1].toLowerCase()));
    			}
    			return true;
    		}
    		
    		if (args[0].equalsIgnoreCase("deny")) {
    			if (args.length != 2) {
    				MessageHandler.InvalidCommandSyntax(player, "/protection deny <region>");
    				return true;
    			}
    			
    			// The awaiting check uses the argument as typed, while the later steps use its
    			// lowercase form.
    			if (!ProtectionHandler.validProtection(args[1])) {
    				player.sendMessage(ChatColor.RED + "ERROR: That is not an awaiting protection!");
    				return true;
    			}
    			
    			// The region is looked up in the moderator's current world, as tp does. Its owner is
    			// taken as the first entry of the owner set.
    			if (!wg.getRegionManager(player.getWorld()).hasRegion(args[1])) {
    				player.sendMessage(ChatColor.RED + "ERROR: That protection does not exist in this world!");
    				return true;
    			}
    			DefaultDomain owners = wg.getRegionManager(player.getWorld()).getRegion(args[1].toLowerCase()).getOwners();
				// getPlayer gives null for an offline owner, so the OfflinePlayer below decides
				// which branch is taken for the refund and the notice.
				Player ply = plugin.getServer().getPlayer((String) owners.getPlayers().toArray()[0]);
            	OfflinePlayer plyr = plugin.getServer().getOfflinePlayer((String) owners.getPlayers().toArray()[0]);
				// Order matters here: the awaiting entry and the WorldGuard region go first, then
				// the denied status is stored. The stored cost is read next and removed only
				// further down, after the refund amount has been worked out.
				ProtectionHandler.removeProtection(args[1].toLowerCase());
                wg.getRegionManager(player.getWorld()).removeRegion(args[1].toLowerCase());
    			ProtectionHandler.setDenied(args[1].toLowerCase());
    			
    			double protectioncost = ProtectionHandler.getCost(args[1].toLowerCase());
    			// Denied protections are refunded half their cost
    			double cost = protectioncost / 2;
    			// Both branches credit the same name-keyed iConomy account; the online branch goes
    			// through the Player object.
    			if(!plyr.isOnline()){
    				@SuppressWarnings("deprecation")
					Account account = new Account(plyr.getName());
					account.getHoldings().add(cost);
    			}else if(ply.isOnline()){
    				@SuppressWarnings("deprecation")
					Account account = new Account(ply.getName());
					account.getHoldings().add(cost);
    			}
                // Saving writes the region removal to WorldGuard's storage; a failure is only
                // printed, and the moderator is still told the protection was denied.
                try {
                    wg.getRegionManager(player.getWorld()).save();
                } catch (ProtectionDatabaseException e) {
                    e.printStackTrace();
                }
                player.sendMessage(ChatColor.AQUA + "The protection " + ChatColor.GOLD + args[1] + ChatColor.AQUA + " has been denied.");
    			ProtectionHandler.removeProtectionCost(args[1].toLowerCase());
    			if(!plyr.isOnline()){
    				player.sendMessage(ChatColor.RED + "The player could not be notified of protection inspection because they are offline.");
    			}else{
    				ply.sendMessage(ChatColor.RED + "Your awaiting protection has been denied.");
    				ply.sendMessage(ChatColor.RED + "You've been refunded: " + ChatColor.GREEN + (cost));
    			}
    			return true;
    		}
    		
    		if(args[0].equalsIgnoreCase("accept")){
    			if (args.length != 2) {
    				MessageHandler.InvalidCommandSyntax(player, "/protection accept <region>");
    				return true;
    			}
    			
    			// Someone who is a protector of this region is stopped here unless they hold
    			// regionmodule.accept.own; this runs before the awaiting check.
    			if (ProtectionHandler.isProtector(player, args[1]) && !player.hasPermission("regionmodule.accept.own")) {
    				player.sendMessage(ChatColor.RED + "ERROR: You are not allowed to accept your own protections!");
    				return true;
    			}
    			
    			if (!ProtectionHandler.validProtection(args[1])) {
    				player.sendMessage(ChatColor.RED + "ERROR: That is not an awaiting protection!");
    				return true;
    			}
    			
    			if (!wg.getRegionManager(player.getWorld()).hasRegion(args[1])) {
    				player.sendMessage(ChatColor.RED + "ERROR: That protection does not exist in this world!");
    				return true;
    			}
    			DefaultDomain owners = wg.getRegionManager(player.getWorld()).getRegion(args[1].toLowerCase()).getOwners();
				Player ply = plugin.getServer().getPlayer((String) owners.getPlayers().toArray()[0]);
            	OfflinePlayer plyr = plugin.getServer().getOfflinePlayer((String) owners.getPlayers().toArray()[0]);
				// Accepting only changes ProtectionHandler's records; the WorldGuard region stays
				// and no money moves.
				ProtectionHandler.removeProtection(args[1].toLowerCase());
                ProtectionHandler.setAccepted(args[1].toLowerCase());
                try {
                    wg.getRegionManager(player.getWorld()).save();
                } catch (ProtectionDatabaseException e) {
                    e.printStackTrace();
                }
                player.sendMessage(ChatColor.AQUA + "The protection " + ChatColor.GOLD + args[1] + ChatColor.AQUA + " has been accepted.");
    			ProtectionHandler.removeProtectionCost(args[1].toLowerCase());
    			if(!plyr.isOnline()){
    				player.sendMessage(ChatColor.RED + "The player could not be notified of protection inspection because they are offline.");
    			}else{
    				ply.sendMessage(ChatColor.AQUA + "Your awaiting protection has been accepted.");
    			}
    			return true;
    		}
    		// An unknown first argument returns false, so Bukkit shows the command's usage text.
    		return false;
    }
    
    /**
     * Same lookup as in ChildLotCommand: failures are only printed, which leaves wg or we null.
     */
    public void hookWorldEdit()
    {
            Plugin p = plugin.getServer().getPluginManager().getPlugin("WorldGuard");

            if (p != null && p instanceof WorldGuardPlugin) {
                    this.wg = (WorldGuardPlugin) p;
                    try {
                            this.we = wg.getWorldEdit();
					} catch (CommandException e) {
						e.printStackTrace();
						System.out.println("[RegionMoule] ERROR: Region Module has encountered an error: WorldGuard may not be loaded on the server!");
					}
            } else {
                    return;
            }
    }
}
