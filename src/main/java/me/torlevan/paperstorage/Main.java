package me.torlevan.paperstorage;

import java.util.HashMap;
import java.util.UUID;

import me.torlevan.paperstorage.commands.PaperCommand;
import me.torlevan.paperstorage.file.ChestData;
import me.torlevan.paperstorage.file.ChestDatabase;
import me.torlevan.paperstorage.file.StorageData;
import me.torlevan.paperstorage.file.StorageDatabase;
import me.torlevan.paperstorage.file.ViewerStore;
import me.torlevan.paperstorage.listeners.BlockBreak;
import me.torlevan.paperstorage.listeners.BlockPlace;
import me.torlevan.paperstorage.listeners.ExperienceChange;
import me.torlevan.paperstorage.listeners.InventoryClick;
import me.torlevan.paperstorage.listeners.InventoryClose;
import me.torlevan.paperstorage.listeners.InventoryDrag;
import me.torlevan.paperstorage.listeners.InventoryMove;
import me.torlevan.paperstorage.listeners.InventoryPickup;
import me.torlevan.paperstorage.listeners.PlayerInteract;
import me.torlevan.paperstorage.listeners.SignChange;
import me.torlevan.paperstorage.listeners.SignPlace;
import me.torlevan.paperstorage.storageui.StorageUi;

import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point. The public maps below are the shared state that the listeners, the command
 * and the two database classes read and write.
 */
public class Main extends JavaPlugin{
	//the key is the chest location and the value is the UUID of its owner
	public final HashMap<Location, UUID> chests = new HashMap<>();
	//UUID is for the user that the paperstore is attached to and the Location is the location of the paperstore
	public final HashMap<UUID, Location> storages = new HashMap<>();
	//UUID is for the user uuid and the value is that user's StorageUi object
	public final HashMap<UUID, StorageUi> storageui = new HashMap<>();
	//maps a player UUID to the key of a paperstore
	public final HashMap<UUID, UUID> playerstore = new HashMap<>();
	//the key is for the player and the value is the xp setting for the right clicks on xp paper
	public final HashMap<UUID, Integer> xpsetting = new HashMap<>();
	//The key is for the paperstore and the value holds its inventory and viewers
	public final HashMap<UUID, ViewerStore> commstore = new HashMap<>();
	private ChestData chestData;
	private ChestDatabase chestDatabase;
	private StorageData storageData;
	private StorageDatabase storageDatabase;
	@Override
	public void onEnable() {
		new SignChange(this, this);
		new SignPlace(this, this);
		new PlayerInteract(this, this);
		new BlockBreak(this, this);
		new InventoryPickup(this, this);
		new InventoryClick(this, this);
		new InventoryClose(this, this);
		new InventoryDrag(this, this);
		new BlockPlace(this, this);
		new InventoryMove(this, this);
		new ExperienceChange(this, this);
		new PaperCommand(this, this);
		// The data files are created before anything is loaded, because loadUpConfig and
		// loadStorage iterate the "Chests" and "Storages" sections that saveDefaultConfig adds to
		// a new file.
		chestData = new ChestData(this);
		chestDatabase= new ChestDatabase(this.chestData, this, this);
		storageData = new StorageData(this);
		storageDatabase = new StorageDatabase(this.storageData, this, this);
		storageData.saveDefaultConfig();
		chestData.saveDefaultConfig();
		saveDefaultConfig();
		// StorageUi is initialized before loadStorage, since loadStorage builds a StorageUi
		// inventory for every saved paperstore.
		StorageUi.initialize();
		chestDatabase.loadUpConfig();
		storageDatabase.loadStorage();
	}
	@Override
	public void onDisable() {
		// WritetoConfig empties the chests map after writing it, so the next onEnable, as after
		// /paper reload, fills it again from the file only.
		chestDatabase.WritetoConfig();
		storageDatabase.saveStorage();
	}
	public ChestDatabase getChestDatabase() {
		return this.chestDatabase;
	}
	public StorageDatabase getStorageDatabase() {
		return this.storageDatabase;
	}
}
