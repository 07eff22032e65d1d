/*
 * Converts the plugin's in-memory stores to and from storagedata.yml. Each store is an entry
 * "Storages.<uuid>" with a Location and an Inventory string such as "DIAMOND:128,STONE:5,". The
 * Location is "world:x:y:z" for a placed paperstore, "ignore" for a player-bound store or "blue"
 * for a community store. On enable, loadStorage rebuilds StorageUi windows into commstore and
 * placed locations into storages; the save methods write them back, and the lookups search
 * storages or the file.
 */
package me.torlevan.paperstorage.file;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.torlevan.paperstorage.Main;
import me.torlevan.paperstorage.storageui.StorageUi;
import me.torlevan.paperstorage.utils.Utils;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class StorageDatabase {
	private StorageData data;
	/**
	 * saveStorage, loadStorage, containsCommStorage and returnFirstBlue refresh this from data,
	 * while the savePlayerStorage overloads and saveCommunityStorage reuse whatever an earlier
	 * call left.
	 */
	private FileConfiguration config;
	private Main plugin;
	private Main main;
	public StorageDatabase(StorageData data, Main plugin, Main main) {
		this.data = data;
		this.main = main;
		this.plugin = plugin;
	}
	public void saveStorage() {
		config = data.getConfig();
		// Every store that has a window is saved, but only those with an entry in storages get a
		// Location written here.
		for(UUID uuid: main.commstore.keySet()) {
				if(main.storages.containsKey(uuid)) {
			Location loc = main.storages.get(uuid);
			config.set("Storages."+uuid.toString(), uuid.toString());
			config.set("Storages."+uuid.toString()+".Location", loc.getWorld().getName()+":"+String.valueOf(loc.getBlockX())+":"+String.valueOf(loc.getBlockY())+":"+String.valueOf(loc.getBlockZ()));
				}
			ItemStack[] item = main.commstore.get(uuid).getInventory().getContents();
			String inv = "";
			// Empty slots are skipped. A slot holding DIAMOND whose second lore line reads 128
			// once colours are stripped adds "DIAMOND:128,", so a non-empty string always ends
			// with a comma.
			for(ItemStack stack: item) {
				if(stack != null) {
					String material = stack.getType().toString();
					ItemMeta meta = stack.getItemMeta();
					List<String> lore = meta.getLore();
					String count = ChatColor.stripColor(lore.get(1));
					inv = inv.concat(material+":"+count+",");
				}
			}
			config.set("Storages."+uuid.toString()+".Inventory", inv);
			// The file is written once for each store, inside the loop.
			data.saveConfig();
		}
	}
	/**
	 * Saves a player-bound store with Location "ignore". It uses the config fetched by an earlier
	 * call on this object, such as loadStorage.
	 */
	public void savePlayerStorage(Player p) {
		// A storage that was never opened or fed by a hopper has no window, so nothing to save.
		if(!main.commstore.containsKey(p.getUniqueId())) {
			return;
		}
		ItemStack[] item = main.commstore.get(p.getUniqueId()).getInventory().getContents();
		String inv = "";
		for(ItemStack stack: item) {
			if(stack != null) {
				String material = stack.getType().toString();
				ItemMeta meta = stack.getItemMeta();
				List<String> lore = meta.getLore();
				String count = ChatColor.stripColor(lore.get(1));
				inv = inv.concat(material+":"+count+",");
			}
		}
		config.set("Storages."+p.getUniqueId()+".Location", "ignore");
		config.set("Storages."+p.getUniqueId().toString()+".Inventory", inv);
		data.saveConfig();
	}
	
	/**
	 * Same steps as the Player overload; the OfflinePlayer only supplies the UUID.
	 */
	public void savePlayerStorage(OfflinePlayer p) {
		if(!main.commstore.containsKey(p.getUniqueId())) {
			return;
		}
		ItemStack[] item = main.commstore.get(p.getUniqueId()).getInventory().getContents();
		String inv = "";
		for(ItemStack stack: item) {
			if(stack != null) {
				String material = stack.getType().toString();
				ItemMeta meta = stack.getItemMeta();
				List<String> lore = meta.getLore();
				String count = ChatColor.stripColor(lore.get(1));
				inv = inv.concat(material+":"+count+",");
			}
		}
		config.set("Storages."+p.getUniqueId()+".Location", "ignore");
		config.set("Storages."+p.getUniqueId().toString()+".Inventory", inv);
		data.saveConfig();
	}
	
	public void saveCommunityStorage(UUID uuid) {
		if(!main.commstore.containsKey(uuid)) {
			return;
		}
		ItemStack[] item = main.commstore.get(uuid).getInventory().getContents();
		String inv = "";
		for(ItemStack stack: item) {
			if(stack != null) {
				String material = stack.getType().toString();
				ItemMeta meta = stack.getItemMeta();
				List<String> lore = meta.getLore();
				String count = ChatColor.stripColor(lore.get(1));
				inv = inv.concat(material+":"+count+",");
			}
		}
		// "blue" marks the entry as a community store, which is what containsCommStorage and
		// returnFirstBlue look for.
		config.set("Storages."+uuid+".Location", "blue");
		config.set("Storages."+uuid+".Inventory", inv);
		data.saveConfig();
	}
	
	public void loadStorage() {
		config = data.getConfig();
		for(String key: config.getConfigurationSection("Storages").getKeys(false)) {
			String location = config.getString("Storages."+key+".Location");
			// Entries marked "ignore" or "blue" have no block location to parse.
			if(!location.equals("ignore") && !location.equals("blue")) {
				String parts[] = location.split(":");
				// A store whose world is not loaded keeps the Location saved earlier.
				if(Bukkit.getWorld(parts[0]) != null) {
					main.storages.put(UUID.fromString(key), new Location(Bukkit.getWorld(parts[0]),Double.parseDouble(parts[1]), Double.parseDouble(parts[2]), Double.parseDouble(parts[3])));
				}
			}
			// split drops trailing empty strings, so "DIAMOND:128,STONE:5," gives two entries and
			// two item slots. An empty Inventory gives one empty string, and that store is skipped
			// below and gets no commstore entry.
			String[] items = config.getString("Storages."+key+".Inventory").split(",");
			ItemStack[] item = new ItemStack[items.length];
			int i = 0;
			if(items != null && !items[0].isEmpty()) {
				for(String s: items) {
					String[] split = s.split(":");
					// Each item is one of the saved material, named MassStore, with lore holding
					// the material name and then the count.
					item[i] = new ItemStack(Material.valueOf(split[0]), 1);
					ItemMeta meta = item[i].getItemMeta();
					meta.setDisplayName(Utils.chat("&d[&4MassStore&d]"));
					List<String> lore = new ArrayList<>();
					lore.add(Utils.chat("&b"+split[0]));
					lore.add(Utils.chat("&6"+split[1]));
					meta.setLore(lore);
					item[i].setItemMeta(meta);
					i++;
				}
				StorageUi ui = new StorageUi(main, plugin);
				Inventory inv = null;
				UUID uuid = UUID.fromString(key);
				// The GUI overload follows the owner: an online Player, an OfflinePlayer who has
				// played before, or the bare UUID for any other key.
				if(Bukkit.getPlayer(uuid) == null) {
					if(!Bukkit.getOfflinePlayer(uuid).hasPlayedBefore()) {
						inv = ui.GUI(uuid, item);
					}else {
						OfflinePlayer pl = Bukkit.getOfflinePlayer(uuid);
						inv = ui.GUI(pl, item);
					}
				}else {
					Player pl = Bukkit.getPlayer(uuid);
					inv = ui.GUI(pl, item);
				}
				// Each loaded store starts with an empty viewer list.
				ArrayList<UUID> players = new ArrayList<>();
				main.commstore.put(UUID.fromString(key), new ViewerStore(inv, players));
			}
		}
	}
	
	public OfflinePlayer getOwnerOffline(Location loc) {
		OfflinePlayer p = null;
		// Every entry is checked and the last match wins. The location must equal the stored one
		// exactly, and null is returned when nothing matches.
		for(UUID uuid: main.storages.keySet()) {
			if(main.storages.get(uuid).equals(loc)) {
				p = Bukkit.getOfflinePlayer(uuid);
			}
		}
		return p;
	}
	
	public Player getOwnerOnline(Location loc) {
		Player p = null;
		for(UUID uuid: main.storages.keySet()) {
			if(main.storages.get(uuid).equals(loc)) {
				// getPlayer gives null when the matched owner is offline, so null here does not
				// mean the location is unowned.
				p = Bukkit.getPlayer(uuid);
			}
		}
		return p;
	}
	
	public UUID getUUID(Location loc) {
		UUID retuuid = null;
		for(UUID uuid: main.storages.keySet()) {
			if(main.storages.get(uuid).equals(loc)) {
				retuuid = uuid;
			}
		}
		return retuuid;
	}
	/**
	 * Reads the file rather than commstore, so a community store counts only once it has been
	 * saved with Location "blue".
	 */
	public boolean containsCommStorage() {
		config = data.getConfig();
		boolean check = false;
		for(String key: config.getConfigurationSection("Storages").getKeys(false)) {
			String location = config.getString("Storages."+key+".Location");
			if(location.equals("blue")) {
				check = true;
				break;
			}
		}
		return check;
	}
	public UUID returnFirstBlue() {
		config = data.getConfig();
		UUID uuid = null;
		// Returns the first "blue" key in the section's key order, or null when there is none.
		for(String key: config.getConfigurationSection("Storages").getKeys(false)) {
			String location = config.getString("Storages."+key+".Location");
			if(location.equals("blue")) {
				uuid = UUID.fromString(key);
				break;
			}
		}
		return uuid;
	}
}
