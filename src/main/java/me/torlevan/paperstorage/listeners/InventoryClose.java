/*
 * Clears the viewing records when a player closes a storage window. playerstore maps a viewer's
 * UUID to the UUID of the storage owner. commstore maps an owner's UUID to an entry whose player
 * list holds that storage's current viewers. Own storage, another player's storage and the
 * terminal are told apart by the colour-stripped window title, and each case removes the closing
 * player from both records.
 */
package me.torlevan.paperstorage.listeners;

import java.util.ArrayList;
import java.util.UUID;

import me.torlevan.paperstorage.Main;
import me.torlevan.paperstorage.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;

public class InventoryClose implements Listener {
	private Main main;
	private Main plugin;

	public InventoryClose(Main main, Main plugin) {
		this.main = main;
		this.plugin = plugin;
		Bukkit.getPluginManager().registerEvents(this, plugin);
	}

	@EventHandler
	public void onInventoryClose(InventoryCloseEvent e) {

		Player p = (Player) e.getPlayer();

		// Own storage: the title is the player's own name and not the terminal title.
		if (ChatColor.stripColor(e.getInventory().getTitle()).equals(p.getName())
				&& !ChatColor.stripColor(Utils.chat(plugin.getConfig()
						.getString("comm_term_title"))).equals(ChatColor.stripColor(e.getInventory().getTitle()))) {
			if (main.commstore.containsKey(p.getUniqueId())) {

				// When the player is the list's only viewer, just their playerstore entry is
				// removed and the list is left as is. With more viewers, the player is taken out
				// of the list and the list is stored back. An empty list changes nothing.
				if (main.commstore.get(p.getUniqueId()).getPlayers().size() == 1)
					main.playerstore.remove(p.getUniqueId());
				else if (main.commstore.get(p.getUniqueId()).getPlayers().size() != 0) {
					// more than one viewer: drop only this player from the list
					ArrayList<UUID> players = main.commstore.get(p.getUniqueId()).getPlayers();
					players.remove(p.getUniqueId());
					main.commstore.get(p.getUniqueId()).setPlayers(players);
					main.playerstore.remove(p.getUniqueId());
				}

			}
		} else {
			// Viewing another player's storage: the owner's UUID comes from playerstore, and
			// commstore must hold an entry for that owner.
			if (main.playerstore.containsKey(p.getUniqueId())
					&& !ChatColor.stripColor(Utils.chat(plugin.getConfig().getString("comm_term_title")))
							.equals(ChatColor.stripColor(e.getInventory().getTitle()))) {

				// The online and offline lookups both give back the UUID already in playerstore;
				// the two branches then do the same work.
				if (Bukkit.getPlayer(main.playerstore.get(p.getUniqueId())) == null) {
					OfflinePlayer pl = Bukkit.getOfflinePlayer(main.playerstore.get(p.getUniqueId()));
					if (main.commstore.get(pl.getUniqueId()).getPlayers().size() == 1) {

						main.playerstore.remove(p.getUniqueId());

					} else {

						ArrayList<UUID> players = main.commstore.get(pl.getUniqueId()).getPlayers();
						players.remove(p.getUniqueId());
						main.commstore.get(pl.getUniqueId()).setPlayers(players);
						main.playerstore.remove(p.getUniqueId());

					}

				} else {
					Player pl = Bukkit.getPlayer(main.playerstore.get(p.getUniqueId()));
					if (main.commstore.get(pl.getUniqueId()).getPlayers().size() == 1) {

						main.playerstore.remove(p.getUniqueId());

					} else {

						ArrayList<UUID> players = main.commstore.get(pl.getUniqueId()).getPlayers();
						players.remove(p.getUniqueId());
						main.commstore.get(pl.getUniqueId()).setPlayers(players);
						main.playerstore.remove(p.getUniqueId());

					}

				}
			}
		}
		// The first block excludes the terminal title in both of its branches, so only this block
		// handles the terminal window.
		if (ChatColor.stripColor(e.getInventory().getTitle())
				.equals(ChatColor.stripColor(Utils.chat(plugin.getConfig().getString("comm_term_title"))))) {
			if (main.playerstore.containsKey(p.getUniqueId())) {
				UUID uuid = main.playerstore.get(p.getUniqueId());

				// A sole viewer only loses the playerstore entry. Otherwise the player is also
				// removed from the owner's viewer list.
				if (main.commstore.get(uuid).getPlayers().size() == 1)
					main.playerstore.remove(p.getUniqueId());

				else {
					main.playerstore.remove(p.getUniqueId());
					ArrayList<UUID> players = main.commstore.get(uuid).getPlayers();
					players.remove(p.getUniqueId());
					main.commstore.get(uuid).setPlayers(players);
				}
			}
		}
	}
}
