/*
 * Keeps chest ownership in chestdata.yml under keys like "Chests.world:10:64:-3.Owner", which hold
 * the owner's UUID, and mirrors it in the plugin's chests map. loadUpConfig fills the map on
 * enable, addChest and removeChest write single entries straight to disk, and WritetoConfig
 * flushes the whole map on disable.
 */
package me.torlevan.paperstorage.file;

import java.util.UUID;

import me.torlevan.paperstorage.Main;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class ChestDatabase {
	private ChestData data;
	private FileConfiguration config;
	private Main plugin;
	private Main main;
	public ChestDatabase(ChestData data, Main plugin, Main main) {
		this.data = data;
		this.main = main;
		this.plugin = plugin;
	}
	public void addChest(Player p, Location loc) {
		config = data.getConfig();
		config.set("Chests."+loc.getWorld().getName()+":"+String.valueOf(loc.getBlockX())+":"+String.valueOf(loc.getBlockY())+":"+String.valueOf(loc.getBlockZ())+".Owner", p.getUniqueId().toString());
		data.saveConfig();
	}
	public void loadUpConfig() {
		config = data.getConfig();
		// Each key splits into world, x, y and z, so "world:10:64:-3" becomes a Location at 10.0,
		// 64.0, -3.0, matching the block coordinates that addChest wrote.
		for(String key: config.getConfigurationSection("Chests").getKeys(false)) {
			String[] parts = key.split(":");
			// A chest whose world is not loaded is skipped; its entry stays in the file.
			if(Bukkit.getServer().getWorld(parts[0]) == null) continue;
			Location loc = new Location(Bukkit.getServer().getWorld(parts[0]),
					Double.parseDouble(parts[1]), Double.parseDouble(parts[2]), Double.parseDouble(parts[3]));
			UUID uuid = UUID.fromString(config.getString("Chests."+key+".Owner"));
			main.chests.put(loc, uuid);
		}
		plugin.getLogger().info("Chests loaded!");
	}
	public void WritetoConfig() {
		config = data.getConfig();
		for(Location chest: main.chests.keySet()) {
			config.set("Chests."+chest.getWorld().getName()+":"+String.valueOf(chest.getBlockX())+":"+String.valueOf(chest.getBlockY())+":"+String.valueOf(chest.getBlockZ())+".Owner", main.chests.get(chest).toString());
		}
		// The map is emptied after writing and stays empty until loadUpConfig runs again, as it
		// does when the plugin is re-enabled.
		main.chests.clear();
		data.saveConfig();
	}
	public void removeChest(Location loc) {
		config = data.getConfig();
		// Setting the chest key itself to null removes the whole entry together with its Owner
		// value.
		config.set("Chests."+loc.getWorld().getName()+":"+String.valueOf(loc.getBlockX())+":"+String.valueOf(loc.getBlockY())+":"+String.valueOf(loc.getBlockZ()), null);
		data.saveConfig();
	}
}
