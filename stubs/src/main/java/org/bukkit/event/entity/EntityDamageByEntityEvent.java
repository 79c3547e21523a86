// Stand-in for Bukkit's EntityDamageByEntityEvent: damage dealt by another entity.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;

public class EntityDamageByEntityEvent extends EntityDamageEvent {
	private final LivingEntity damager;

	public EntityDamageByEntityEvent(LivingEntity damager) {
		this.damager = damager;
	}

	public LivingEntity getDamager() {
		return damager;
	}
}
