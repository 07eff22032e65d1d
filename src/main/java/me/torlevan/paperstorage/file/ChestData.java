/*
 * Owns chestdata.yml in the plugin's ChestData folder. The file is loaded lazily by the first
 * getConfig call, with the bundled chestdata.yml resource as defaults, and saveConfig writes the
 * loaded copy back. saveDefaultConfig has to run before the file is read, because on first start
 * it copies the resource and adds the empty "Chests" section that ChestDatabase iterates.
 */
package me.torlevan.paperstorage.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.logging.Level;

import me.torlevan.paperstorage.Main;

import org.apache.commons.io.FileUtils;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ChestData{
	private Main plugin;
	private File f = null;
	private FileConfiguration config = null;

	public ChestData(Main plugin) {
		this.plugin = plugin;
		f = new File(plugin.getDataFolder()+File.separator+"ChestData"+File.separator, "chestdata.yml");
	}
	public void reloadCustomConfig() {
		if (f == null) {
			f = new File(plugin.getDataFolder() + File.separator + "ChestData", "chestdata.yml");
		}
		// Keys missing from the file fall back to the bundled resource, which is set as defaults
		// below.
		config = YamlConfiguration.loadConfiguration(f);

		// Look for defaults in the plugin
		try {
			Reader defConfigStream = new InputStreamReader(plugin.getResource("chestdata.yml"), "UTF8");
			if (defConfigStream != null) {
				@SuppressWarnings("deprecation")
				YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
				config.setDefaults(defConfig);
				defConfigStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			this.reloadCustomConfig();
		}
		return config;
	}


	public void saveConfig() {
		// Nothing is written until the config has been loaded, so a save before any getConfig call
		// does nothing.
		if (config == null || f == null) {
			return;
		}
		try {
			this.getConfig().save(f);
		} catch (IOException ex) {
			plugin.getLogger().log(Level.SEVERE, "Could not save config to " + f, ex);
		}
	}

	public void saveDefaultConfig() {
		// This runs only when the file is absent, so an existing file and its chests are left as
		// they are.
		if(!f.exists()) {
			try {
				new File(plugin.getDataFolder()+File.separator+"ChestData").mkdirs();
				FileUtils.copyInputStreamToFile(plugin.getResource("chestdata.yml"), new File(plugin.getDataFolder()+File.separator+"ChestData"+File.separator+"chestdata.yml"));
				config = this.getConfig();
				config.createSection("Chests");
				this.saveConfig();
				plugin.getLogger().info("ChestData.yml created!");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
