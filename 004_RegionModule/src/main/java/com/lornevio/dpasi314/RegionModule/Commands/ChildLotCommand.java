/*
 * Handles /childlot for players: it checks the permission and a single name argument, strips the
 * name to letters and digits, then reads the player's WorldEdit selection. onCommand looks for the
 * smallest WorldGuard region the player owns at both corners of that selection, and
 * childProtection turns the selection into a new cuboid region under that parent. childProtection
 * prices the selection from the config, refuses on short funds or a taken name, registers the
 * region and then charges the player's account. The WorldGuard and WorldEdit handles it uses are
 * fetched once, by hookWorldEdit in the constructor.
 */
package com.lornevio.dpasi314.RegionModule.Commands;

import com.iCo6.system.Account;
import com.lornevio.dpasi314.RegionModule.Handlers.MessageHandler;
import com.lornevio.dpasi314.RegionModule.RegionModule;
import com.sk89q.minecraft.util.commands.CommandException;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.bukkit.selections.Selection;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.domains.DefaultDomain;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class ChildLotCommand  implements CommandExecutor{
    /**
     * Set by hookWorldEdit; wg and we stay null when no WorldGuard plugin is found, and we also
     * stays null when getWorldEdit throws.
     */
    RegionModule plugin;
    WorldGuardPlugin wg;
    WorldEditPlugin we;
     
    /**
     * The handles are looked up once here, at construction, and not again on each command.
     */
    public ChildLotCommand(RegionModule plugin) {
            this.plugin = plugin;
            hookWorldEdit();
    }       
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
            // Only a player can make a selection, so any other sender is refused.
            if (!(sender instanceof Player)) {
            	sender.sendMessage("This command cannot be used from console.");
            	return true;
            }
            Player player = (Player) sender;
            
            if(!player.hasPermission("regionmodule.user")){
            MessageHandler.NoPermissions(player);
            return true;
            }
            
            if (args.length != 1) {
            	MessageHandler.InvalidCommandSyntax(player, "/childlot <name>");
            	return true;
            }
            // Keeps only Unicode letters and digits, so "my-lot_2!" becomes "mylot2". A name made
            // only of symbols ends up empty and is refused.
            String cleaned = args[0].replaceAll("[^\\p{L}\\p{N}]", "");
            if (cleaned.isEmpty()) {
            	MessageHandler.InvalidCommandSyntax(player, "/childlot <name>");
            	return true;
            }
            // WorldEdit returns null when the player has no finished selection in the current
            // world.
            Selection selection = we.getSelection(player);
            if (selection == null) {
                player.sendMessage(ChatColor.RED + "ERROR: Please make a region selection first!");
                return true;
            }
            // Regions are looked up at the lowest and the highest corner separately; the loop
            // below keeps only regions found at both.
            ApplicableRegionSet minSet = wg.getRegionManager(selection.getWorld()).getApplicableRegions(selection.getNativeMinimumPoint());
            ApplicableRegionSet maxSet = wg.getRegionManager(selection.getWorld()).getApplicableRegions(selection.getNativeMaximumPoint());
            ProtectedRegion parent = null;
            int smallestVolume = -1;
            // Pick the smallest owned region that contains both corners of the selection
            for (ProtectedRegion minRegion : minSet) {
                for (ProtectedRegion maxRegion : maxSet) {
                    // A pair counts only when both entries have the same ID, compared ignoring
                    // case, and the player's name is among the owners. The -1 start makes the
                    // first match always taken; after that a smaller volume wins, so with "town"
                    // (1000 blocks) and "plot" (200 blocks) both matching, "plot" becomes the
                    // parent.
                    if (minRegion.getId().equalsIgnoreCase(maxRegion.getId()) && minRegion.getOwners().contains(player.getName()) && maxRegion.getOwners().contains(player.getName())) {
                    	if (smallestVolume == -1 || smallestVolume > minRegion.volume()) {
                            smallestVolume = minRegion.volume();
                            parent = minRegion;
                        }
                    }
                }
            }
            if (parent != null) {
            	return childProtection(player, parent, selection, cleaned);
            }
    // Reached when no owned region holds both corners; returning false makes Bukkit send the
    // command's usage text, and no other message is sent.
    return false;
    }
    
    /**
     * Gets WorldGuard from the plugin manager and asks it for WorldEdit; failures are only
     * printed, so the executor is still built.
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
    
    @SuppressWarnings("deprecation")
	private boolean childProtection(Player player, ProtectedRegion parent, Selection selection, String cleaned) {
        // Per-block price from config; an unset key reads as 0, which makes every child lot free.
        // Cost is block count times price, so a 10×5×4 selection (200 blocks) at 0.5 costs 100.
        double costperblock = plugin.getConfig().getDouble("ChildProtection.PricePerBlock");
    	double cost = selection.getArea() * costperblock;
    	
    	// iConomy account keyed by the player's name.
    	Account account = new Account(player.getName());
    	
    	if (!account.getHoldings().hasEnough(cost)) {
    		player.sendMessage(ChatColor.RED + "ERROR: You have insufficient funds!");
    		return true;
    	}
    	// Names are unique per world's region manager; this check comes after the funds check, so
    	// a poor player sees the funds error first.
    	if (wg.getRegionManager(selection.getWorld()).hasRegion(cleaned)) {
    		player.sendMessage(ChatColor.RED + "ERROR: A region with this name already exists!");
    		return true;
    	}
    	// The new region spans exactly the selection's two corner blocks and uses the cleaned name
    	// as its ID.
    	ProtectedCuboidRegion region = new ProtectedCuboidRegion(cleaned, selection.getNativeMinimumPoint().toBlockVector(), selection.getNativeMaximumPoint().toBlockVector());
        try {
            // setParent throws if the parent chain would come back to this region; in that case
            // nothing is added and nothing is charged.
            region.setParent(parent);
            DefaultDomain domain = new DefaultDomain();
            domain.addPlayer(player.getName());
            region.setOwners(domain);
        } catch (ProtectedRegion.CircularInheritanceException e) {
            player.sendMessage(ChatColor.RED + "ERROR: Stop trying to create a black hole!");
            return true;
        }
        // Money is taken only after the region is registered, so every refusal above leaves the
        // account untouched.
        wg.getRegionManager(selection.getWorld()).addRegion(region);
        account.getHoldings().subtract(cost);
        player.sendMessage(ChatColor.AQUA + "Childprotection created sucessfully!");
        player.sendMessage(ChatColor.AQUA + "Total Cost: " + ChatColor.GREEN + cost);
        return true;
    }
}
