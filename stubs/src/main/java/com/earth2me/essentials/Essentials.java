// Stands in for the Essentials plugin: loaded under its name, so that plugins can hook it.
package com.earth2me.essentials;

import org.bukkit.plugin.java.JavaPlugin;

public class Essentials extends JavaPlugin {
}
