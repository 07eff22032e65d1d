package me.torlevan.paperstorage.file;

import java.util.ArrayList;
import java.util.UUID;

import org.bukkit.inventory.Inventory;

/**
 * The inventory of one open storage, and the UUIDs of the players viewing it.
 */
public class ViewerStore {
	private Inventory inventory;
	private ArrayList<UUID> players;
	public ViewerStore(Inventory inventory, ArrayList<UUID> players) {
		this.inventory = inventory;
		this.players = players;
	}
	public Inventory getInventory() {
		return this.inventory;
	}
	public ArrayList<UUID> getPlayers() {
		return this.players;
	}
	public void setPlayers(ArrayList<UUID> players) {
		this.players = players;
	}
}
