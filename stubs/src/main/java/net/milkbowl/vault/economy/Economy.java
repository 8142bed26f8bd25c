// Stands in for Vault's Economy: balances by player name, whichever economy plugin keeps them.
package net.milkbowl.vault.economy;

public interface Economy {
	double getBalance(String playerName);

	void withdrawPlayer(String playerName, double amount);

	void depositPlayer(String playerName, double amount);
}
