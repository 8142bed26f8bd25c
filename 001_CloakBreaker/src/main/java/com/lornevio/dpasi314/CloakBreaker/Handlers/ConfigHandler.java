/*
 * Gives the rest of the plugin static access to settings under the CloakBreaker section of the
 * plugin's config. The constructor stores the plugin in a static field, and each accessor reads
 * its one key from getConfig on every call, so no value is cached here.
 */
package com.lornevio.dpasi314.CloakBreaker.Handlers;

import com.lornevio.dpasi314.CloakBreaker.CloakBreaker;

public class ConfigHandler {
	
	/**
	 * Null until a ConfigHandler is constructed; any accessor called before then throws a
	 * NullPointerException.
	 */
	static CloakBreaker plugin;

	// Stores the plugin statically so the config accessors below can reach it
	public ConfigHandler(CloakBreaker instance) {
		plugin = instance;
	}

	public static boolean isRemovePotionEffectEnabled() {
		return plugin.getConfig().getBoolean("CloakBreaker.Features.RemovePotionEffect");
	}
	
	public static boolean isLoggingToConsoleEnabled() {
		return plugin.getConfig().getBoolean("CloakBreaker.Features.LogToConsole");
	}
	
	public static boolean isPlaceFireWhileInvisibleEnabled() {
		return plugin.getConfig().getBoolean("CloakBreaker.Features.PlaceFireWhileInvisible");
	}

	public static boolean isPlaceLavaWhileInvisibleEnabled() {
		return plugin.getConfig().getBoolean("CloakBreaker.Features.PlaceLavaWhileInvisible");
	}

	/**
	 * BlockListener passes this value to getPlayersWithin as the search distance in blocks.
	 */
	public static int nearByPlayerRadius() {
		return plugin.getConfig().getInt("CloakBreaker.Features.CheckRadius");
	}

	public static boolean isItemUseAlertEnabled() {
		return plugin.getConfig().getBoolean("CloakBreaker.Alerts.ItemUse");
	}

	public static boolean isItemUseWhileInvisibleAlertEnabled() {
		return plugin.getConfig().getBoolean("CloakBreaker.Alerts.ItemUseWhileInvisible");
	}
	
	public static String getDisabledWorld() {
		return plugin.getConfig().getString("CloakBreaker.World.DisabledWorld");
	}

}
