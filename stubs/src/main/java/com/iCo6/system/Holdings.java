// Stands in for iConomy 6's Holdings: an account's balance, kept by the running iConomy plugin; it starts at 0.
package com.iCo6.system;

import com.iCo6.iConomy;

import java.util.Map;

import org.bukkit.Bukkit;

public class Holdings {
	private final String name;

	public Holdings(String name) {
		this.name = name;
	}

	private static Map<String, Double> balances() {
		return ((iConomy) Bukkit.getServer().getPluginManager().getPlugin("iConomy")).balances;
	}

	public double getBalance() {
		Double balance = balances().get(name);
		return balance == null ? 0 : balance;
	}

	public boolean hasEnough(double amount) {
		return getBalance() >= amount;
	}

	public void add(double amount) {
		balances().put(name, getBalance() + amount);
	}

	public void subtract(double amount) {
		balances().put(name, getBalance() - amount);
	}
}
