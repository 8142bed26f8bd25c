// Stands in for the WorldGuard plugin: a RegionManager per world, read from its file when first asked for and
// saved when the plugin is disabled, WorldEdit reached through it, and the commands /region define NAME and
// /region setparent NAME PARENT.
package com.sk89q.worldguard.bukkit;

import com.sk89q.minecraft.util.commands.CommandException;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.bukkit.selections.Selection;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.databases.ProtectionDatabaseException;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldGuardPlugin extends JavaPlugin {
	private final Map<World, RegionManager> managers = new HashMap<World, RegionManager>();

	public WorldEditPlugin getWorldEdit() throws CommandException {
		Plugin worldEdit = getServer().getPluginManager().getPlugin("WorldEdit");
		if (!(worldEdit instanceof WorldEditPlugin)) {
			throw new CommandException("WorldEdit does not appear to be installed.");
		}
		return (WorldEditPlugin) worldEdit;
	}

	public RegionManager getRegionManager(World world) {
		if (!managers.containsKey(world)) {
			// WorldGuard keeps each world's regions under a folder named for that world, not in
			// one file per world in the data folder.
			RegionManager manager = new RegionManager(new File(getDataFolder(), "regions-" + world.getName() + ".yml"));
			manager.load();
			managers.put(world, manager);
		}
		return managers.get(world);
	}

	/**
	 * Saves every world's regions.
	 */
	@Override
	public void onDisable() {
		for (RegionManager manager : managers.values()) {
			try {
				manager.save();
			} catch (ProtectionDatabaseException e) {
				e.printStackTrace();
			}
		}
	}

	public LocalPlayer wrapPlayer(Player player) {
		return new LocalPlayer(player.getName());
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		Player player = (Player) sender;
		RegionManager manager = getRegionManager(player.getWorld());
		// No permission is checked, unlike WorldGuard, which requires a permission for each region
		// subcommand.
		if (args.length == 2 && args[0].equalsIgnoreCase("define")) {
			Selection selection = ((WorldEditPlugin) getServer().getPluginManager().getPlugin("WorldEdit")).getSelection(player);
			if (selection == null) {
				player.sendMessage("Make a region selection first.");
			} else if (manager.hasRegion(args[1])) {
				player.sendMessage("A region named " + args[1] + " already exists.");
			} else {
				ProtectedRegion region = new ProtectedCuboidRegion(args[1], selection.getNativeMinimumPoint().toBlockVector(), selection.getNativeMaximumPoint().toBlockVector());
				// The sender becomes the owner, whereas WorldGuard's define takes its owners from
				// further arguments.
				region.getOwners().addPlayer(player.getName());
				// Nothing is saved here, so regions reach disk only through onDisable, whereas
				// WorldGuard saves right after a define.
				manager.addRegion(region);
				player.sendMessage("Region " + args[1] + " defined.");
			}
			return true;
		}
		if (args.length == 3 && args[0].equalsIgnoreCase("setparent")) {
			ProtectedRegion region = manager.getRegion(args[1]);
			ProtectedRegion parent = manager.getRegion(args[2]);
			if (region == null || parent == null) {
				player.sendMessage("No region named " + (region == null ? args[1] : args[2]) + ".");
				return true;
			}
			try {
				region.setParent(parent);
				player.sendMessage("Parent of " + args[1] + " set to " + args[2] + ".");
			} catch (ProtectedRegion.CircularInheritanceException e) {
				player.sendMessage("Circular inheritance detected.");
			}
			return true;
		}
		return false;
	}
}
