// Stand-in for the Minecraft server: keeps the players and the plug-in's services and listeners.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

public class Server {
	private final ServicesManager services = new ServicesManager();
	private final PluginManager plugins = new PluginManager();
	private final Map<String, OfflinePlayer> players = new HashMap<String, OfflinePlayer>();

	public Server() {
		Bukkit.setServer(this);
	}

	public ServicesManager getServicesManager() {
		return services;
	}

	PluginManager getPluginManager() {
		return plugins;
	}

	Player getPlayer(String name) {
		OfflinePlayer player = players.get(name.toLowerCase());
		return player instanceof Player ? (Player)player : null;
	}

	OfflinePlayer getOfflinePlayer(String name) {
		return players.getOrDefault(name.toLowerCase(), new OfflinePlayer(name, false));
	}
}
