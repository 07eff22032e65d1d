/*
 * Handles clicks in the storage windows. Each stored material is shown as a single marker item
 * whose second lore line holds the stored count. A window counts as storage when its
 * colour-stripped title matches the clicking player's name, the name of the owner they are viewing
 * (found through playerstore), or the configured terminal title. Left, shift and right clicks each
 * either deposit cursor or inventory items into a marker's count or withdraw items from it. Every
 * handled click is cancelled so the server's default item movement never runs alongside the count
 * update.
 */
package me.torlevan.paperstorage.listeners;

import java.util.ArrayList;
import java.util.List;

import me.torlevan.paperstorage.Main;
import me.torlevan.paperstorage.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class InventoryClick implements Listener {
	private Main main;
	private Main plugin;

	/**
	 * Registers itself with the plugin manager, so each constructed instance is one more live
	 * listener and one instance is enough.
	 */
	public InventoryClick(Main main, Main plugin) {
		this.main = main;
		this.plugin = plugin;
		Bukkit.getPluginManager().registerEvents(this, plugin);
	}

	@EventHandler
	public void onInventoryClick(InventoryClickEvent e) {

		Player p = (Player) e.getWhoClicked();
		// name keeps this starting value unless the player has the view permission, has a
		// playerstore entry, and is not in the terminal window. In that case it becomes the name
		// of the storage owner the player is viewing.
		String name = "pxsynb";
		if (!ChatColor.stripColor(Utils.chat(plugin.getConfig()
				.getString("comm_term_title"))).equals(
						ChatColor.stripColor(e.getInventory().getTitle()))
				&& p.hasPermission("massstore.view")
				&& main.playerstore.containsKey(p.getUniqueId())) {

			// Bukkit.getPlayer returns null for an owner who is offline, so the name then comes
			// from the offline player record for the same UUID.
			if (Bukkit.getPlayer(main.playerstore.get(p.getUniqueId())) != null) {
				Player pl = Bukkit.getPlayer(main.playerstore.get(p
						.getUniqueId()));
				name = pl.getName();
			} else {
				OfflinePlayer pl = Bukkit.getOfflinePlayer(main.playerstore
						.get(p.getUniqueId()));
				name = pl.getName();

			}
		}

		if (e.getCurrentItem() != null) {

			// A plain left click in the top inventory of a storage window either withdraws (empty
			// cursor) or deposits the whole cursor stack.
			if (e.getClick() == ClickType.LEFT
					&& ((ChatColor
							.stripColor(e.getInventory().getTitle())
							.equals(p.getName())
							|| ChatColor.stripColor(e.getInventory().getTitle())
									.equals(name) || ChatColor
							.stripColor(Utils.chat(plugin.getConfig()
									.getString("comm_term_title")))
							.equals(ChatColor.stripColor(e.getInventory()
									.getTitle()))) && e.getClickedInventory()
							.equals(e.getView().getTopInventory()))) {

				ItemStack check = e.getCursor();
				// An empty cursor means withdraw: at most one full stack comes out of the clicked
				// marker.
				if (check.getType() == Material.AIR) {
					if (e.getCurrentItem().getType() != Material.AIR) {

						ItemStack stack = e.getCurrentItem();
						ItemMeta meta = stack.getItemMeta();

						List<String> lore = meta.getLore();
						// The marker's count is read from lore index 1 after stripping colour
						// codes. Trace with a max stack of 64: stored 100 gives h = 64 and j = 36,
						// while stored 10 gives h = 10 and j = 0. Stored exactly 64 falls into the
						// else branch and gives h = 64 and j = 0.
						int j = Integer.parseInt(ChatColor.stripColor(lore
								.get(1)));
						int h = 0;
						if (j < stack.getMaxStackSize()) {
							h = j;
							j = 0;
						} else {
							j = j - stack.getMaxStackSize();
							h = stack.getMaxStackSize();
						}
						// h is amount to add to players inv, at most one stack
						// j is amount the stack in the gui is after

						if (j != 0) {
							// The count line is replaced in place at index 1, because index 0
							// holds the material name and every reader expects the count at index
							// 1.
							lore.remove(1);
							lore.add(1, Utils.chat("&6" + String.valueOf(j)));
							meta.setLore(lore);
							stack.setItemMeta(meta);
							e.getView().getTopInventory()
									.setItem(e.getSlot(), stack);
						} else {
							// With nothing left, the marker itself leaves the storage instead of
							// showing a count of 0.
							e.getView().getTopInventory().removeItem(stack);
						}
						// The click is cancelled before items are handed out, so the marker never
						// reaches the cursor. Anything addItem cannot fit comes back in its
						// returned map and is dropped at the player's location.
						e.setCancelled(true);
						// what does not fit is dropped at the player's feet
						for (ItemStack left : p.getInventory().addItem(
								new ItemStack(stack.getType(), h)).values())
							p.getWorld().dropItem(p.getLocation(), left);
						p.sendMessage(Utils.chat("&b" + h + " &4"
								+ stack.getType().toString()
								+ " &bhas been added to your &2inventory!"));
						p.updateInventory();
					}
				} else if (!e.getCursor().hasItemMeta()) {

					// check is the item in their hand
					int j = check.getAmount();
					// j is how many they hold on the cursor

					if (e.getView().getTopInventory().contains(check.getType())) {
						// checks if the storage already holds this material
						for (int i = 0; i < e.getView().getTopInventory()
								.getSize(); i++) {
							// cycles through inventory

							if (e.getView().getTopInventory().getItem(i) != null) {
								// makes sure the current item is not null

								if (e.getView().getTopInventory().getItem(i)
										.getType().equals(check.getType())) {

									// Only the first marker of the cursor's material is updated,
									// because the loop breaks right after the write.
									ItemStack marker = e.getView()
											.getTopInventory().getItem(i);
									ItemMeta meta = marker.getItemMeta();
									List<String> lore = meta.getLore();

									// set h to how many are stored now, then
									// add the cursor amount
									int h = Integer.parseInt(ChatColor
											.stripColor(lore.get(1)));
									// New count is the stored count plus the whole cursor amount.
									// Trace: stored 36 with 20 on the cursor becomes 56, and the
									// cursor is emptied.
									h = h + j;
									lore.remove(1);
									lore.add(1, Utils.chat("&6"
											+ String.valueOf(h)));
									meta.setLore(lore);
									marker.setItemMeta(meta);
									e.getView().getTopInventory()
											.setItem(i, marker);
									p.setItemOnCursor(null);
									p.updateInventory();
									break;
								}
							}
						}
						e.setCancelled(true);
					} else if (e.getView().getTopInventory().firstEmpty() != -1) {

						// A new marker is always an amount-1 item of the material, with lore
						// [material name, count] in that order.
						ItemStack marker = new ItemStack(check.getType(), 1);
						ItemMeta meta = marker.getItemMeta();
						List<String> lore = new ArrayList<String>();
						meta.setDisplayName(Utils.chat("&d[&4MassStore&d]"));
						lore.add(Utils.chat("&b" + marker.getType().toString()));
						lore.add(Utils.chat("&6" + String.valueOf(j)));
						meta.setLore(lore);
						marker.setItemMeta(meta);

						// The marker goes into the first empty top slot; the branch was only
						// entered when firstEmpty is not -1.
						e.getView()
								.getTopInventory()
								.setItem(
										e.getView().getTopInventory()
												.firstEmpty(), marker);
						p.setItemOnCursor(null);
						e.setCancelled(true);
						p.updateInventory();

					} else {
						p.sendMessage(Utils.chat("&cThere is no empty slot to store this in!"));
						e.setCancelled(true);
					}
				} else {
					// Cursor items carrying item meta are refused and stay on the cursor.
					p.sendMessage(Utils.chat("&cYou can't store items with item meta!"));
					e.setCancelled(true);
				}
			}
			// Shift clicks with either button deposit a whole inventory stack or withdraw a full
			// stack, depending on which inventory was clicked.
			if (e.getClick() == ClickType.SHIFT_LEFT
					|| e.getClick() == ClickType.SHIFT_RIGHT) {
				if (e.getView().getTopInventory() != null
						&& (ChatColor.stripColor(
								e.getInventory().getTitle()).equals(
								p.getName())
								|| ChatColor.stripColor(e.getInventory()
										.getTitle())
										.equals(name) || ChatColor
										.stripColor(
												Utils.chat(plugin.getConfig()
														.getString(
																"comm_term_title")))
										.equals(ChatColor.stripColor(e
												.getInventory().getTitle())))) {
					// A click in the player's own inventory moves that stack into storage.
					if (e.getClickedInventory().equals(
							e.getView().getBottomInventory())) {

						// clicks from your inventory into massstorage
						if (!e.getCurrentItem().hasItemMeta()) {
							// checks if item has no item meta

							ItemStack stack = e.getCurrentItem();
							if (stack.getType() != Material.AIR) {

								// The entire clicked stack amount is deposited at once.
								int j = stack.getAmount();

								if (e.getView().getTopInventory()
										.contains(stack.getType())) {

									for (int i = 0; i < e.getView()
											.getTopInventory().getSize(); i++) {
										if (e.getView().getTopInventory()
												.getItem(i) != null) {

											// cycles through slots in
											// inv

											Material mat = e.getView()
													.getTopInventory()
													.getItem(i).getType();

											if (mat.equals(stack.getType())) {

												// checks if current item is the
												// same as shift clicked

												ItemStack item = e.getView()
														.getTopInventory()
														.getItem(i);

												// The clicked stack is removed from the player's
												// inventory before the matching marker's count is
												// raised.
												e.getClickedInventory()
														.removeItem(stack);

												ItemMeta meta = item
														.getItemMeta();
												List<String> lore = meta
														.getLore();

												int h = Integer
														.parseInt(ChatColor
																.stripColor(lore
																		.get(1)));

												lore.remove(1);
												// Stored count becomes clicked amount plus previous
												// count. Trace: 12 shift-clicked onto a marker
												// holding 40 gives 52.
												lore.add(
														1,
														Utils.chat("&6"
																+ String.valueOf(j
																		+ h)));
												meta.setLore(lore);
												item.setItemMeta(meta);
												e.getView().getTopInventory()
														.setItem(i, item);
												p.updateInventory();
												e.setCancelled(true);
												break;
											}
										}
									}
								} else {
									// No marker exists for this material yet, so a new one is
									// built with the stack amount as its count.
									ItemStack item = new ItemStack(
											stack.getType(), 1);
									Inventory inv = e.getView()
											.getTopInventory();

									ItemMeta meta = item.getItemMeta();
									List<String> lore = new ArrayList<String>();
									meta.setDisplayName(Utils
											.chat("&d[&4MassStore&d]"));
									lore.add(
											0,
											Utils.chat("&b"
													+ stack.getType()
															.toString()));
									lore.add(1,
											Utils.chat("&6"
													+ String.valueOf(j)));
									meta.setLore(lore);
									item.setItemMeta(meta);
									// The stack leaves the player's inventory only when the
									// storage has an empty slot for the new marker. Otherwise the
									// stack stays put and the player is told the storage is full.
									if (inv.firstEmpty() != -1) {

										e.getClickedInventory().removeItem(
												stack);
										inv.setItem(inv.firstEmpty(), item);
										e.setCancelled(true);

									} else {
										p.sendMessage(Utils
												.chat("&cYour storage is full!"));
										e.setCancelled(true);
									}
									p.updateInventory();
								}
							}
						} else {
							p.sendMessage(Utils
									.chat("&cYou can not store items with item meta in Mass storage!"));
							e.setCancelled(true);
						}
					} else {
						// shift clicks from gui to your inventory
						if (e.getCurrentItem().getType() != Material.AIR) {
							// A shift click in the storage window withdraws one stack, using the
							// same split of stored count as the left-click withdraw.
							ItemStack stack = e.getCurrentItem();
							ItemMeta meta = stack.getItemMeta();
							List<String> lore = meta.getLore();
							int j = Integer.parseInt(ChatColor.stripColor(lore
									.get(1)));
							int h = 0;
							if (j < stack.getMaxStackSize()) {
								h = j;
								j = 0;
							} else {
								j = j - stack.getMaxStackSize();
								h = stack.getMaxStackSize();
							}
							lore.remove(1);
							lore.add(1, Utils.chat("&6" + String.valueOf(j)));
							meta.setLore(lore);
							stack.setItemMeta(meta);
							// The marker with its reduced count is written back into the slot that
							// was clicked.
							e.getInventory().setItem(e.getSlot(), stack);

							ItemStack item = new ItemStack(stack.getType(), h);
							// When the count reaches 0, the marker is removed from the window.
							if (j == 0) {
								e.getInventory().remove(e.getCurrentItem());
							}
							// Only a free slot in the player's inventory decides the path. With
							// none, the whole withdrawn stack is dropped at the player's feet.
							if (e.getView().getBottomInventory()
									.firstEmpty() != -1) {
								e.getView().getBottomInventory()
										.addItem(item);
								p.sendMessage(Utils
										.chat("&b"
												+ h
												+ " &4"
												+ stack.getType()
														.toString()
												+ " &bhas been added to your &2inventory!"));
							} else {
								p.getWorld().dropItem(p.getLocation(), item);
								p.sendMessage(Utils
										.chat("&b"
												+ h
												+ " &4"
												+ stack.getType()
														.toString()
												+ " &bhas been &4dropped at &2your feet because your inventory is full!"));
							}
							p.updateInventory();
							e.setCancelled(true);

						}

					}
				}
			}

			// A right click in the storage window moves a single item: one from the cursor into
			// storage, or up to half a stack out of it.
			if (e.getClick() == ClickType.RIGHT
					&& ((ChatColor
							.stripColor(e.getInventory().getTitle())
							.equals(p.getName())
							|| ChatColor.stripColor(e.getInventory().getTitle())
									.equals(name) || ChatColor
							.stripColor(Utils.chat(plugin.getConfig()
									.getString("comm_term_title")))
							.equals(ChatColor.stripColor(e.getInventory()
									.getTitle()))) && e.getClickedInventory()
							.equals(e.getView().getTopInventory()))) {
				ItemStack check = e.getCursor();

				// Non-air cursor means deposit one item.
				if (check.getType() != Material.AIR) {
					if (!check.hasItemMeta()) {
						if (e.getView().getTopInventory().contains(
								check.getType())) {
							// The loop has no break, so every top slot holding this material gets
							// the +1 and the cursor update. Trace: a marker at 56 with 5 on the
							// cursor becomes 57, and 4 stay on the cursor.
							for (int i = 0; i < e.getView().getTopInventory()
									.getSize(); i++) {
								if (e.getView().getTopInventory().getItem(i) != null
										&& e.getView().getTopInventory()
												.getItem(i).getType().equals(
														check.getType())) {
									ItemStack stack = e.getView()
											.getTopInventory().getItem(i);
									ItemMeta meta = stack.getItemMeta();
									List<String> lore = meta.getLore();
									int h = Integer.parseInt(ChatColor
											.stripColor(lore.get(1)));
									lore.remove(1);
									lore.add(1,
											Utils.chat("&6"
													+ String.valueOf(1 + h)));
									meta.setLore(lore);
									stack.setItemMeta(meta);
									e.getView().getTopInventory().setItem(i, stack);
									// The cursor is rebuilt as a plain stack one smaller, or
									// cleared when it held a single item.
									if (check.getAmount() > 1) {
										p.setItemOnCursor(new ItemStack(check
												.getType(),
												check.getAmount() - 1));
									} else
										p.setItemOnCursor(null);
									p.updateInventory();
									e.setCancelled(true);
								}
							}
						} else {
							// A new marker for a material not yet stored.
							ItemStack stack = new ItemStack(check.getType(), 1);
							ItemMeta meta = stack.getItemMeta();
							List<String> lore = new ArrayList<String>();
							lore.add(Utils.chat("&b" + stack.getType()
									.toString()));
							meta.setDisplayName(Utils
									.chat("&d[&4MassStore&d]"));
							// The count line starts at 1 with the same colour prefix every other
							// count line uses.
							lore.add(Utils.chat("&61"));
							meta.setLore(lore);
							stack.setItemMeta(meta);
							Inventory inv = e.getView().getTopInventory();
							if (inv.firstEmpty() != -1) {
								inv.setItem(inv.firstEmpty(), stack);
								if (check.getAmount() > 1) {
									p.setItemOnCursor(new ItemStack(
											check.getType(),
											check.getAmount() - 1));
								} else
									p.setItemOnCursor(null);
								p.updateInventory();
								e.setCancelled(true);
							} else {
								p.sendMessage(Utils
										.chat("&cThere is no more room in storage!"));
								e.setCancelled(true);
							}
						}
					} else {
						p.sendMessage(Utils
								.chat("&cYou can't store items with item meta!"));
						e.setCancelled(true);
					}
				}

				else {
					// Empty cursor means withdraw up to half a stack from the clicked marker.
					if (!check.hasItemMeta()) {
						if (e.getCurrentItem().getType() != Material.AIR) {
							e.setCancelled(true);
							ItemStack stack = e.getCurrentItem();
							ItemMeta meta = stack.getItemMeta();
							List<String> lore = meta.getLore();
							int j = Integer.parseInt(ChatColor.stripColor(lore
									.get(1)));
							int h = 0;
							// The withdraw size is capped at 32 or the material's max stack,
							// whichever is smaller. Trace: max 64 with 50 stored gives h = 32 and
							// j = 18; max 16 with 10 stored gives h = 10 and j = 0.
							int most = Math.min(32, stack.getMaxStackSize());
							if (j < most) {
								h = j;
								j = 0;
							} else {
								j = j - most;
								h = most;
							}
							lore.remove(1);
							lore.add(1, Utils.chat("&6" + String.valueOf(j)));
							meta.setLore(lore);
							stack.setItemMeta(meta);
							e.getInventory().setItem(e.getSlot(), stack);

							ItemStack item = new ItemStack(stack.getType(), h);
							// A marker emptied by this withdraw is removed from the window.
							if (j == 0) {
								e.getInventory().remove(e.getCurrentItem());
							}
							if (e.getView().getBottomInventory()
									.firstEmpty() != -1) {
								e.getView().getBottomInventory()
										.addItem(item);
								p.sendMessage(Utils
										.chat("&b"
												+ h
												+ " &4"
												+ stack.getType()
														.toString()
												+ " &bhas been added to your &2inventory!"));
								e.setCancelled(true);
							} else {
								p.getWorld().dropItem(p.getLocation(), item);
								p.sendMessage(Utils
										.chat("&b"
												+ h
												+ " &4"
												+ stack.getType()
														.toString()
												+ " &bhas been &4dropped at &2your feet because your inventory is full!"));
								e.setCancelled(true);
							}
							p.updateInventory();

						}
					} else {
						p.sendMessage(Utils
								.chat("&cYou can't store items with item meta!"));
						e.setCancelled(true);
					}
				}
			}

		}
	}
}
