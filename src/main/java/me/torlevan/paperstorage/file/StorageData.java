/*
 * Owns storagedata.yml in the plugin's StorageData folder, the file behind StorageDatabase. The
 * first getConfig call reads it lazily with the bundled storagedata.yml as defaults, saveConfig
 * writes the loaded copy back, and saveDefaultConfig creates the file on first start.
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

public class StorageData{
	private Main plugin;
	private File f = null;
	private FileConfiguration config = null;
	
	public StorageData(Main plugin) {
		this.plugin = plugin;
		f = new File(plugin.getDataFolder()+File.separator+"StorageData"+File.separator, "storagedata.yml");
	}
	public void reloadCustomConfig() {
	    if (f == null) {
	    f = new File(plugin.getDataFolder() + File.separator + "StorageData", "storagedata.yml");
	    }
	    // Keys absent from the file are answered from the bundled resource, which is set as
	    // defaults below.
	    config = YamlConfiguration.loadConfiguration(f);
	 // Look for defaults in the plugin
	    try {
			Reader defConfigStream = new InputStreamReader(plugin.getResource("storagedata.yml"), "UTF8");
			if (defConfigStream != null) {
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
	    // A call made before the config is loaded saves nothing, since there is no in-memory copy
	    // to write.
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
		// This is skipped when the file exists, so saved storages survive restarts.
		if(!f.exists()) {
			try {
				new File(plugin.getDataFolder()+File.separator+"ChestData").mkdirs();
				FileUtils.copyInputStreamToFile(plugin.getResource("storagedata.yml"), new File(plugin.getDataFolder()+File.separator+"StorageData"+File.separator+"storagedata.yml"));
				// When this runs from onEnable the config is still null, so getConfig loads it
				// from the freshly copied file.
				config = this.getConfig();
				// The "Storages" section is added so that loadStorage, containsCommStorage and
				// returnFirstBlue can iterate it on a fresh file.
				config.createSection("Storages");
				this.saveConfig();
				plugin.getLogger().info("StorageData.yml created!");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
}
