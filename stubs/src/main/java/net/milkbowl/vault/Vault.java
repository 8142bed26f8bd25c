// Stands in for the Vault plugin: on enabling it registers an Economy that keeps its balances in iConomy's accounts.
package net.milkbowl.vault;

import com.iCo6.system.Account;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin {
	@Override
	public void onEnable() {
		getServer().getServicesManager().register(Economy.class, new Economy() {
			public double getBalance(String playerName) {
				return new Account(playerName).getHoldings().getBalance();
			}

			public void withdrawPlayer(String playerName, double amount) {
				new Account(playerName).getHoldings().subtract(amount);
			}

			public void depositPlayer(String playerName, double amount) {
				new Account(playerName).getHoldings().add(amount);
			}
		});
	}
}
