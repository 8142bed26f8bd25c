/*
 * Fetches the Essentials plugin by name from the server; the essentials field stays null until
 * setupEssentials runs.
 */
package com.lornevio.dpasi314.RegionModule.Managers;

import com.earth2me.essentials.Essentials;
import com.lornevio.dpasi314.RegionModule.RegionModule;

import org.bukkit.plugin.Plugin;

public class EssentialsManager {
	RegionModule plugin;
	Essentials essentials;

	public EssentialsManager(RegionModule instance)
	{
		plugin = instance;
	}
	
	
	public void setupEssentials()
	{
	    Plugin grab = plugin.getServer().getPluginManager().getPlugin("Essentials");
	    // If Essentials is not loaded, grab is null and the cast leaves the field null.
	    essentials = (Essentials) grab;
	}
}
