// Stand-in for Bukkit's JavaPlugin: the plug-in's base class, with its server and its config.yml under plugins/<name>.
package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
	private Server server;
	private Path configFile;
	private FileConfiguration config;

	public void init(Server server, String name) {
		this.server = server;
		this.configFile = Paths.get("plugins", name, "config.yml");
	}

	public Server getServer() {
		return server;
	}

	// Read once: plugins/<name>/config.yml when it exists, else the config.yml the plug-in ships.
	public FileConfiguration getConfig() {
		if (config == null) {
			// An existing file is read alone here; Bukkit also layers the shipped config.yml under
			// it as defaults, so a key missing from the file gives the def argument instead.
			try (InputStream in = Files.exists(configFile) ? Files.newInputStream(configFile) : getClass().getResourceAsStream("/config.yml")) {
				config = new FileConfiguration(in);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return config;
	}

	public void saveDefaultConfig() {
		if (Files.exists(configFile)) {
			return;
		}
		try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
			Files.createDirectories(configFile.getParent());
			Files.copy(in, configFile);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
