// Stand-in for Bukkit's Command: the command a sender typed, handed to the plug-in's onCommand.
package org.bukkit.command;

public class Command {
}
