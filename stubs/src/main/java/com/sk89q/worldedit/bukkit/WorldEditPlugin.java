// Stands in for the WorldEdit plugin: each player's selection, and the command //expand vert.
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.bukkit.selections.Selection;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldEditPlugin extends JavaPlugin {
	/** Selections by lower-case player name. */
	public final Map<String, Selection> selections = new HashMap<String, Selection>();

	public Selection getSelection(Player player) {
		return selections.get(player.getName().toLowerCase());
	}

	/**
	 * "//expand vert" stretches the player's selection over the world's full height, 0 to 255.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		Selection selection = getSelection((Player) sender);
		if (args.length != 1 || !args[0].equalsIgnoreCase("vert")) {
			return false;
		}
		if (selection == null) {
			sender.sendMessage("Make a region selection first.");
			return true;
		}
		Vector min = selection.getNativeMinimumPoint();
		Vector max = selection.getNativeMaximumPoint();
		selections.put(sender.getName().toLowerCase(), new Selection(selection.getWorld(), new Vector(min.getX(), 0, min.getZ()), new Vector(max.getX(), 255, max.getZ())));
		sender.sendMessage("Region expanded vertically.");
		return true;
	}
}
