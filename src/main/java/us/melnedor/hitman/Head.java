package us.melnedor.hitman;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;

public class Head {
	private double money;
	private String player;

	public Head(String player, double money) {
		this.player=player;
		this.money=money;
	}

	public String getPlayer() {
		return player;
	}

	public double getMoney() {
		return money;
	}

	public void addMoney(double money) {
		this.money += money;
	}

	/**
	 * Pays out only when the head holds money, the dead entity is this head's player (name compared
	 * ignoring case), the last damage came straight from a player, and that player has hit.paid.
	 * Returns true only when it pays.
	 */
	public boolean playerKilled(EntityDeathEvent e) {
		if (e.getEntity() instanceof Player) {
			Player p = (Player)e.getEntity();
			if (money != 0 && p.getName().equalsIgnoreCase(player)) {
				if (e.getEntity().getLastDamageCause() instanceof EntityDamageByEntityEvent && ((EntityDamageByEntityEvent)e.getEntity().getLastDamageCause()).getDamager() instanceof Player) {
					Player killer = (Player)((EntityDamageByEntityEvent)e.getEntity().getLastDamageCause()).getDamager();
					if (killer != null) {
						if (killer.hasPermission("hit.paid")) {
							Hitman.getEconomy().depositPlayer(killer.getName(), money);
							killer.sendMessage(Hitman.header + " You killed " + p.getName() + " for " + money + " " + Hitman.getEconomy().currencyNamePlural() + ".");
							Bukkit.broadcastMessage(Hitman.header + killer.getName() + " killed " + p.getName() + " for " + money + " " + Hitman.getEconomy().currencyNamePlural() + ".");
							// The head stays in the list at zero. updatePlayer then announces it
							// as a fresh listing, the list command hides it and a kill pays nothing.
							money = 0;
							Hitman.getListener().addDelay(p, Hitman.getPlugin().getConfig().getLong("spawn-delay",60000));
							//Remove every purchase on the killed player, as all of them were paid out.
							for(Purchase pp : Hitman.getManager().getPurchases()) {
								if (pp.getHitName().equalsIgnoreCase(p.getName())) {
									Hitman.getManager().getPurchases().remove(pp);
								}
							}
							return true;
						}
					}
				}
			}
		}
		return false;
	}
}
