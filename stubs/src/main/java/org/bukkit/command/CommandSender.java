// Stand-in for Bukkit's CommandSender: whoever types a command and receives lines back.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);

	void sendMessage(String[] messages);
}
