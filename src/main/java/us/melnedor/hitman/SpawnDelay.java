/*
 * Records when a player's lock began, in wall-clock milliseconds, and removes itself from the
 * listener's list once delay has elapsed.
 */
package us.melnedor.hitman;

import java.util.Date;
import java.util.List;

import org.bukkit.entity.Player;

//Keeps a killed player from moving for delay milliseconds.
public class SpawnDelay {
	private Player p;
	private long start;
	private long delay;
	
	public SpawnDelay(Player p, long delay) {
		this.start = new Date().getTime();
		this.delay = delay;
		this.p = p;
	}
	
	public boolean removeIfExpired(Player p, List<SpawnDelay> delays) {
		// Expires exactly at the limit: with a delay of 60000, a check 60000 ms after start
		// removes it.
		if ( new Date().getTime()-start>= delay) {
			delays.remove(this);
			return true;
		}
		return false;
	}
	
	public Player getPlayer() {
		return p;
	}
	
	public long getTimeRemaining() {
		return (start + delay) - new Date().getTime();
	}
}
