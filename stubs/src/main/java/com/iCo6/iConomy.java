// Stands in for the iConomy 6 plugin: the balances of its accounts, by account name, while the server runs.
package com.iCo6;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class iConomy extends JavaPlugin {
	public final Map<String, Double> balances = new HashMap<String, Double>();
}
