// Stand-in for Bukkit's OfflinePlayer: a player's name as the server knows it, online or not.
package org.bukkit;

import org.bukkit.entity.Player;

public class OfflinePlayer {
	private final String name;
	private final boolean played;

	public OfflinePlayer(String name, boolean played) {
		this.name = name;
		this.played = played;
	}

	public String getName() {
		return name;
	}

	public boolean hasPlayedBefore() {
		return played;
	}

	public boolean isOnline() {
		return getPlayer() != null;
	}

	public Player getPlayer() {
		return Bukkit.getPlayer(name);
	}
}
