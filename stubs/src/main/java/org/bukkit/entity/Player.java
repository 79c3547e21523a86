// Stand-in for Bukkit's Player: an online player with a set of permissions, who prints each line received.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.EntityDamageEvent;

public class Player extends OfflinePlayer implements LivingEntity, CommandSender {
	private final List<String> permissions;
	private EntityDamageEvent lastDamageCause;

	public Player(String name, List<String> permissions) {
		super(name, true);
		this.permissions = permissions;
	}

	public boolean hasPermission(String permission) {
		// Only permissions listed at join count here; Bukkit also applies op status and plugin.yml
		// defaults.
		return permissions.contains(permission);
	}

	public void sendMessage(String message) {
		System.out.println("[" + getName() + "] " + message);
	}

	public void sendMessage(String[] messages) {
		for (String message : messages) {
			sendMessage(message);
		}
	}

	public EntityDamageEvent getLastDamageCause() {
		return lastDamageCause;
	}

	public void setLastDamageCause(EntityDamageEvent event) {
		lastDamageCause = event;
	}
}
