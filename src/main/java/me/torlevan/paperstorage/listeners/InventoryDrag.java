/*
 * Blocks drag actions that touch the top inventory of a storage window. A window counts as storage
 * when its colour-stripped title is the dragging player's name or the configured terminal title,
 * or when its inventory is the one held by any commstore entry.
 */
package me.torlevan.paperstorage.listeners;

import java.util.Collections;

import me.torlevan.paperstorage.Main;
import me.torlevan.paperstorage.utils.Utils;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryDragEvent;

public class InventoryDrag implements Listener {

	private Main main;
	private Main plugin;

	public InventoryDrag(Main main, Main plugin) {
		this.main = main;
		this.plugin = plugin;
		Bukkit.getPluginManager().registerEvents(this, plugin);
	}

	@EventHandler
	public void onInventoryDrag(InventoryDragEvent e) {
		Player p = (Player) e.getWhoClicked();
		// The last test covers a viewer whose window title is another player's name rather than
		// their own.
		if (ChatColor.stripColor(e.getInventory().getTitle()).equals(p.getName())
				|| ChatColor.stripColor(e.getInventory().getTitle())
						.equals(ChatColor.stripColor(Utils.chat(plugin.getConfig().getString("comm_term_title"))))
				// a viewer's window on another player's storage
				|| main.commstore.values().stream().anyMatch(store -> store.getInventory().equals(e.getInventory())))

		{

			// a dragged slot lies in the top inventory
			if (Collections.min(e.getRawSlots()) < e.getView().getTopInventory().getSize()) {
				// Raw slot numbers below the top inventory's size belong to the top inventory.
				// Trace: with a 54-slot top and dragged raw slots {50, 60}, the minimum is 50 <
				// 54, so the whole drag is cancelled, including its slots in the player's own
				// inventory.
				e.setCancelled(true);
				p.sendMessage(Utils.chat("&cDragging is not allowed in terminal!"));
			}

		}
	}
}
