/*
 * Creates a WorldGuard child region from the player's current selection by making the player issue
 * chat commands as if typed.
 */
package com.lornevio.dpasi314.RegionModule.Managers;

import com.lornevio.dpasi314.RegionModule.Protect;
import com.lornevio.dpasi314.RegionModule.RegionModule;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class ChildLotManager {
	RegionModule plugin;
	WorldGuardPlugin wg;
	WorldEditPlugin we;
	Protect prot;


	public ChildLotManager(RegionModule plugin) {
		this.plugin = plugin;
	}


	public void addChildlot(Player sender, String name, String parent) {

		// Players without this permission get no reply at all.
		if (sender.hasPermission("regionmodule.user")) {

			sender.sendMessage(ChatColor.AQUA + "Attempting to create a childlot.");
			// Order matters: the selection is stretched to full height before the region is
			// defined from it, and setparent needs the region to exist.
			sender.chat("//expand vert");
			sender.chat("/region define " + name);
			sender.chat("/region setparent " + name + " " + parent);
			sender.sendMessage(ChatColor.GOLD + "Childprotection " + name + " has been created.");

		}
	}
}
