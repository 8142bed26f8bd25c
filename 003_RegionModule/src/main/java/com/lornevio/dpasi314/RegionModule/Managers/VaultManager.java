/*
 * Looks up Vault's chat, permission and economy providers in the server's services manager and
 * keeps each in a static field, so all instances share the last provider found. A setup method has
 * to run before its field is read, and a failed lookup leaves the field as it was.
 */
package com.lornevio.dpasi314.RegionModule.Managers;

import com.lornevio.dpasi314.RegionModule.RegionModule;

import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.plugin.RegisteredServiceProvider;

public class VaultManager {
	RegionModule plugin;
	static Chat chat;
	static Permission permission;
	public static Economy economy;

	public VaultManager(RegionModule instance)
	{
		plugin = instance;
	}
	
	// Each setup takes its provider from the server's services manager; without one the field stays null.
	public void setupChat()
	{
		RegisteredServiceProvider<Chat> provider = plugin.getServer().getServicesManager().getRegistration(Chat.class);
		if (provider != null) {
			chat = provider.getProvider();
		}
	}
	
	public void setupPermissions()
	{
		RegisteredServiceProvider<Permission> provider = plugin.getServer().getServicesManager().getRegistration(Permission.class);
		if (provider != null) {
			permission = provider.getProvider();
		}
	}
	
	public void setupEconomy()
	{
		RegisteredServiceProvider<Economy> provider = plugin.getServer().getServicesManager().getRegistration(Economy.class);
		if (provider != null) {
			economy = provider.getProvider();
		}
	}
}
