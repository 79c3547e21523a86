// Stand-in for Bukkit's EntityDamageEvent: damage that no entity dealt.
package org.bukkit.event.entity;

public class EntityDamageEvent {
}
