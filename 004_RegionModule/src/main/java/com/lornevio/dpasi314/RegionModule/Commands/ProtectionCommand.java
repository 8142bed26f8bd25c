/*
 * Runs the /protect command for players. With -s it shows a stored protection status, and with -c
 * it quotes a price for the current WorldEdit selection. With a plain name it buys a WorldGuard
 * cuboid region. The constructor resolves the WorldGuard and WorldEdit plugin fields once, and
 * every later call relies on them. A purchase checks selection size, name, overlap and iConomy
 * balance, then debits, adds and saves the region, and records its cost, owner and uninspected
 * status in ProtectionHandler before listing protections to online moderators.
 */
package com.lornevio.dpasi314.RegionModule.Commands;

import com.iCo6.iConomy;
import com.iCo6.system.Account;
import com.lornevio.dpasi314.RegionModule.Handlers.MessageHandler;
import com.lornevio.dpasi314.RegionModule.Handlers.ProtectionHandler;
import com.lornevio.dpasi314.RegionModule.RegionModule;
import com.sk89q.minecraft.util.commands.CommandException;
import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.bukkit.selections.Selection;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.domains.DefaultDomain;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.databases.ProtectionDatabaseException;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class ProtectionCommand implements CommandExecutor {

	RegionModule plugin;
	iConomy ico;
	/**
	 * Both plugin fields are set only by hookWorldEdit, and stay null if WorldGuard is not found.
	 */
	WorldEditPlugin we;
	WorldGuardPlugin wg;
	
	public ProtectionCommand(RegionModule instance) {
		plugin = instance;
		hookWorldEdit();
	}
	
	public boolean onCommand(CommandSender sender, Command command,
			String label, String[] args) {
		// Only players are expected as senders; any other sender is refused.
		if(!(sender instanceof Player)) {
			sender.sendMessage("This command cannot be used from console.");
			return true;
		}
		Player player = (Player) sender;
		
		if(!player.hasPermission("regionmodule.user")) {
			MessageHandler.NoPermissions(player);
			return true;
		}
		
		// Accepts one to three arguments, with args[0] being either a flag or the region name. Any
		// other count prints the usage and flag help.
		if(args.length >= 1 && args.length <= 3) {
			if(args[0].equalsIgnoreCase("-s")) {
				if(args.length != 2) {
					MessageHandler.InvalidCommandSyntax(player, "/protect -s <name>");
					return true;
				}
				// The name is lowercased to match the keys that setUninspected, addProtectionCost
				// and addProtection store under.
				player.sendMessage(ChatColor.RED + "Protection Status:" + ChatColor.AQUA + ProtectionHandler.getInspected(args[1].toLowerCase()));
				return true;
			}
			Selection sel = we.getSelection(player);
			
			// Minimums are read from config on each call. A missing key gives 0 through Bukkit's
			// getInt, so that axis always passes.
			int minimumXLength = plugin.getConfig().getInt("Protection.MinimumXLength");
			int minimumZLength = plugin.getConfig().getInt("Protection.MinimumZLength");
			if(sel == null) {
				player.sendMessage(ChatColor.RED + "ERROR: Please make a region selection first!");
				return true;
			}
			// The span counts both end blocks, so a selection from x=10 to x=19 measures 10.
			if(((sel.getMaximumPoint().getX() - sel.getMinimumPoint().getX() + 1) < minimumXLength)) {
				sender.sendMessage(ChatColor.RED + "ERROR: Sorry, the length of your protection on the X axis is too short. (Minimum X: " + minimumXLength + ")");
				return true;
			} else if(sel.getMaximumPoint().getZ() - sel.getMinimumPoint().getZ() + 1 < minimumZLength) {
				sender.sendMessage(ChatColor.RED + "ERROR: Sorry, the length of your protection on the Z axis is too short. (Minimum Z: " + minimumZLength + ")");
				return true;
			}
			if(sel != null) {
				// The -c flag only quotes a price. Nothing is charged or created, and it still
				// needs a selection that meets the minimum lengths.
				if(args[0].equalsIgnoreCase("-c")){
					if(args.length != 1) {
						MessageHandler.InvalidCommandSyntax(player, "/protect -c");
						return true;
					}
					// Cost covers only the footprint; height is ignored. Example: 10 by 20 at 0.5
					// per block costs 100.0.
					int size = we.getSelection(player).getLength() * we.getSelection(player).getWidth();
					double costPerBlock = plugin.getConfig().getDouble("Protection.PricePerBlock");
					double cost = size * costPerBlock;
					player.sendMessage(ChatColor.RED + "This protection will cost: " + ChatColor.AQUA + cost);
					return true;
				}
			}
			
			// The name is checked in the player's current world only, using args[0] as typed.
			if(wg.getRegionManager(player.getWorld()).hasRegion(args[0])) {
				player.sendMessage(ChatColor.RED + "ERROR: A region with this name already exists!");
				return true;
			}
			if(sel != null) {
				int minimumY = plugin.getConfig().getInt("Protection.MinimumYValue");
				int maximumY = plugin.getConfig().getInt("Protection.MaximumYValue");
				Location min = sel.getMinimumPoint();
				Location max = sel.getMaximumPoint();
				// The region's height comes from config, not from the selection. Example: a
				// selection from y=60 to y=70 with bounds 0 and 255 becomes a cuboid from y=0 to
				// y=255.
				min.setY(minimumY);
				max.setY(maximumY);
				BlockVector mini = new BlockVector(min.getBlockX(), min.getBlockY(), min.getBlockZ());
				BlockVector maxi = new BlockVector(max.getBlockX(), max.getBlockY(), max.getBlockZ());
				
				ProtectedRegion region = new ProtectedCuboidRegion(args[0], mini, maxi);
				DefaultDomain owners = new DefaultDomain();
				owners.addPlayer(player.getName());
				region.setOwners(owners);
				
				// These are the existing regions in this world that intersect the new cuboid.
				ApplicableRegionSet regions = wg.getRegionManager(player.getWorld()).getApplicableRegions(region);
				
				// Overlap is allowed only when the player owns every intersecting region. An empty
				// set passes.
				if(regions.size() > 0 && !regions.isOwnerOfAll(wg.wrapPlayer(player))) {
					player.sendMessage(ChatColor.RED + "ERROR: This region overlaps with someone else's region.");
					return true;
				}
				
				int size = we.getSelection(player).getLength() * we.getSelection(player).getWidth();
				double costPerBlock = plugin.getConfig().getDouble("Protection.PricePerBlock");
				double cost = size * costPerBlock;

				// The iConomy account is looked up by player name, the same name recorded as
				// owner.
				Account account = new Account(player.getName());
				if(!account.getHoldings().hasEnough(cost)) {
					player.sendMessage(ChatColor.RED + "ERROR: You have insufficient funds!");
					return true;
				}
				// The balance is debited before the region is added, so a region is only added
				// after payment.
				account.getHoldings().subtract(cost);
				wg.getRegionManager(player.getWorld()).addRegion(region);

				ProtectionHandler.setUninspected(args[0].toLowerCase());
				// A failed save is only logged to the console. The region stays added, and the
				// command still reports success.
				try {
					wg.getRegionManager(player.getWorld()).save();
				} catch (ProtectionDatabaseException e) {
					System.out.println("[Region Module] Region Module could not save WorldGuard Databases!");
				}

				player.sendMessage(ChatColor.AQUA + "You've created the protection: " + ChatColor.GOLD + args[0]);
				player.sendMessage(ChatColor.AQUA + "Total Cost: " + ChatColor.GREEN + cost);
				ProtectionHandler.addProtectionCost(args[0].toLowerCase(), cost);
				ProtectionHandler.addProtection(args[0].toLowerCase(), player.getName());
				// Every online player with the moderate permission gets the updated protection
				// list.
				for(Player mods : plugin.getServer().getOnlinePlayers()) {
					if(mods.hasPermission("regionmodule.moderate")) {
						ProtectionHandler.listProtection(mods);
					}
				}
			}
		} else {
			MessageHandler.InvalidCommandSyntax(player, "/protect <[flags]:name>");
			player.sendMessage(ChatColor.RED + "Applicable Flags:");
			player.sendMessage(ChatColor.RED + "-s " + ChatColor.AQUA + "- Checks the status of a protection.");
			player.sendMessage(ChatColor.RED + "-c " + ChatColor.AQUA + "- Checks to see how much the current selection will cost.");
			return true;
		}
		return true;
	}
	
	/**
	 * WorldGuard is looked up by plugin name, and WorldEdit is taken from it. If WorldGuard is
	 * absent or of another type, neither field is set.
	 */
	public void hookWorldEdit() {
		Plugin p = plugin.getServer().getPluginManager().getPlugin("WorldGuard");
		if(p!=null && p instanceof WorldGuardPlugin) {
			wg = (WorldGuardPlugin) p;
			try {
				we = wg.getWorldEdit();
			} catch (CommandException e) {
				e.printStackTrace();
				System.out.println("[RegionMoule] ERROR: Region Module has encountered an error: WorldGuard may not be loaded on the server!");
			}
		}
	}
}
