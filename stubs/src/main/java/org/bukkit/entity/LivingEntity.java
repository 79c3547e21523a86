// Stand-in for Bukkit's LivingEntity: what can be damaged and die.
package org.bukkit.entity;

import org.bukkit.event.entity.EntityDamageEvent;

public interface LivingEntity {
	EntityDamageEvent getLastDamageCause();
}
