package us.melnedor.hitman;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Tracks spawn delays. A delayed player's moves are cancelled until the delay expires. Players are
 * compared by reference.
 */
public class HitmanListener implements Listener {
	private List<SpawnDelay> delays = new CopyOnWriteArrayList<SpawnDelay>();

	@EventHandler
	public void onPlayerDeath(EntityDeathEvent e) {
		Hitman.getManager().playerKilled(e);
	}
	
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent e) {
		for(SpawnDelay delay : delays) {
			if (delay.getPlayer() == e.getPlayer()) {
				// removeIfExpired drops an expired delay itself, so the first move after expiry
				// clears it and is allowed.
				if (!delay.removeIfExpired(e.getPlayer(), delays)) {
					e.setCancelled(true);
				}
				break;
			}
		}
	}

	//return the time until the player's delay is removed, or -1 if there is none
	public long getPlayerRemainingTime(Player p) {
		for(SpawnDelay delay : delays) {
			if (delay.getPlayer() == p) {
				// Asking for the time also removes an expired delay, and then reports -1.
				if (!delay.removeIfExpired(p, delays)) {
					return delay.getTimeRemaining();
				}
				return -1;
			}
		}
		return -1;
	}

	public void addDelay(Player p, long delay) {
		delays.add(new SpawnDelay(p,delay));
	}
}
