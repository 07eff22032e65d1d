/*
 * Turns items that hoppers feed into black or blue concrete storage blocks into counted entries in
 * the owner's storage inventory. For a hopper destination, the handler finds the block the hopper
 * faces, maps that location to an owner UUID, and fetches that owner's shared inventory from
 * main.commstore, building and caching one through StorageUi if absent. A plain item either adds
 * its amount to the count in the lore of the first entry of the same material, or creates a new
 * one-item entry holding the material name and the count. The real item is then taken back out of
 * the hopper one tick later.
 */
package me.torlevan.paperstorage.listeners;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.torlevan.paperstorage.Main;
import me.torlevan.paperstorage.file.ViewerStore;
import me.torlevan.paperstorage.storageui.StorageUi;
import me.torlevan.paperstorage.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class InventoryMove implements Listener{
    private Main main;
    private Main plugin;
    /**
     * Instance field, so it is shared by every event this listener handles; each storage branch
     * resets it to null before use so nothing carries over from an earlier event.
     */
    Inventory inv = null;
    
    public InventoryMove(Main main, Main plugin){
        this.main = main;
        this.plugin = plugin;
        // The listener registers itself, so constructing it is enough to start receiving hopper
        // transfers.
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }
    @EventHandler
    public void onInventoryMove(InventoryMoveItemEvent e) {
        // Only transfers into a hopper are handled; a move whose destination is any other block
        // falls through untouched.
        if(e.getDestination().getLocation().getBlock().getType() == Material.HOPPER){
        // Reads the hopper's facing through the legacy material data so the block it outputs into
        // can be found.
        org.bukkit.material.Hopper hopper = (org.bukkit.material.Hopper) e.getDestination().getLocation().getBlock().getState().getData();
        Block attached = e.getDestination().getLocation().getBlock().getRelative(hopper.getFacing());
            if (attached.getType() == Material.BLACK_CONCRETE) {
                // The block must be a registered storage location, not just any black concrete;
                // storages is searched by value, so the location is compared against every stored
                // one.
                if (main.storages.containsValue(attached.getLocation())) {
                    UUID uuid = main.getStorageDatabase().getUUID(attached.getLocation());
                    inv = null;
                    // checking for instance
                    if (main.commstore.containsKey(uuid)) {
                        inv = main.commstore.get(uuid).getInventory();
                    }
                    // if instance/inventory is still null create a new one after finding whether the player to its gui is offline or online plus putting the inventory to the commstore
                    if (inv == null) {
                        // An existing StorageUi for the owner builds the inventory; GUI is given
                        // the online Player when the owner is logged in, otherwise the
                        // OfflinePlayer for the same UUID.
                        if (main.storageui.containsKey(uuid)) {
                            if (Bukkit.getPlayer(uuid) != null) {
                                Player pl = Bukkit.getPlayer(uuid);
                                inv = main.storageui.get(uuid).GUI(pl);
                            } else {
                                OfflinePlayer pl = Bukkit.getOfflinePlayer(uuid);
                                inv = main.storageui.get(uuid).GUI(pl);
                            }
                        } else {
                            StorageUi ui = new StorageUi(main, plugin);
                            if (Bukkit.getPlayer(uuid) != null) {
                                Player pl = Bukkit.getPlayer(uuid);
                                inv = ui.GUI(pl);
                            } else {
                                OfflinePlayer pl = Bukkit.getOfflinePlayer(uuid);
                                inv = ui.GUI(pl);
                            }
                        }
                        // Caching here means later transfers and viewers reach this inventory
                        // through the first branch instead of building it again; the viewer list
                        // starts empty.
                        main.commstore.put(uuid, new ViewerStore(inv, new ArrayList<>()));
                    }
                    ItemStack item = e.getItem();
                    // Only items without meta are absorbed, since an entry keeps just the material
                    // and a count and would lose names, enchantments or other meta.
                    if (!(item.hasItemMeta())) {
                        if (inv.contains(item.getType())) {
                            // Walks slots in order and updates only the first entry of the
                            // matching material, so the count is never split across two entries.
                            for (int i = 0; i < inv.getSize(); i++) {
                                if (inv.getItem(i) != null && inv.getItem(i).getType().equals(item.getType())) {
                                    ItemStack stack = inv.getItem(i);
                                    ItemMeta meta = stack.getItemMeta();
                                    List<String> lore = meta.getLore();
                                    int j = Integer.parseInt(ChatColor.stripColor(lore.get(1)));
                                    int h = item.getAmount();
                                    j = j + h;
                                    lore.remove(1);
                                    lore.add(1, Utils.chat("&6" + String.valueOf(j)));
                                    meta.setLore(lore);
                                    stack.setItemMeta(meta);
                                    inv.setItem(i, stack);
                                    // The event fires before the item reaches the hopper, so
                                    // removal is delayed one tick to take the item out after it
                                    // has arrived.
                                    plugin.getServer().getScheduler().runTaskLater(plugin, new Runnable() {
                                        @Override
                                        public void run() {
                                            e.getDestination().removeItem(e.getItem());
                                        }
                                    }, 1);
                                    // Stops after the first match so one transfer is counted only
                                    // once.
                                    break;
                                 
                                }

                            }
                        } else {
                            // With no empty slot the item is neither recorded nor removed and
                            // stays in the hopper.
                            if (inv.firstEmpty() != -1) {
                                // The entry is a single item of the same material; the real
                                // quantity lives only in the lore, so a transfer of 5 gives an
                                // entry of amount 1 with count 5.
                                ItemStack stack = new ItemStack(item.getType(), 1);
                                ItemMeta meta = stack.getItemMeta();
                                int j = item.getAmount();
                                List<String> lore = new ArrayList<>();
                                lore.add(Utils.chat("&b" + item.getType().toString()));
                                lore.add(Utils.chat("&6" + String.valueOf(j)));
                                meta.setLore(lore);
                                meta.setDisplayName(Utils.chat("&d[&4MassStore&d]"));
                                stack.setItemMeta(meta);
                                inv.addItem(stack);
                                plugin.getServer().getScheduler().runTaskLater(plugin, new Runnable() {
                                    @Override
                                    public void run() {
                                        e.getDestination().removeItem(e.getItem());
                                    }
                                }, 1);
                                
                            }

                        }
                    }
                }
            }

            // Blue concrete storage follows the same merge and create steps as black, differing
            // only in how the inventory is built when nothing is cached.
            if (attached.getType() == Material.BLUE_CONCRETE) {
                if (main.storages.containsValue(attached.getLocation())) {
                    UUID uuid = main.getStorageDatabase().getUUID(attached.getLocation());
                    inv = null;
                    if (main.commstore.containsKey(uuid)) {
                        inv = main.commstore.get(uuid).getInventory();
                    }
                    // if instance/inventory is still null create a new one and put it into the commstore
                    if (inv == null) {
                        if (main.storageui.containsKey(uuid)) {
                            // Here GUI is called with the owner's UUID directly, without looking
                            // up whether the player is online.
                            inv = main.storageui.get(uuid).GUI(uuid);
                        } else {
                            StorageUi ui = new StorageUi(main, plugin);
                            inv = ui.GUI(uuid);
                            // A newly built StorageUi is kept in storageui so later lookups for
                            // this owner reuse it.
                            main.storageui.put(uuid, ui);
                        }
                        main.commstore.put(uuid, new ViewerStore(inv, new ArrayList<>()));
                    }
                    ItemStack item = e.getItem();
                    if (!(item.hasItemMeta())) {
                        if (inv.contains(item.getType())) {
                            for (int i = 0; i < inv.getSize(); i++) {
                                // Same first-match rule as the black branch: only the first entry
                                // of the material has its count raised.
                                if (inv.getItem(i) != null && inv.getItem(i).getType().equals(item.getType())) {
                                    ItemStack stack = inv.getItem(i);
                                    ItemMeta meta = stack.getItemMeta();
                                    List<String> lore = meta.getLore();
                                    int j = Integer.parseInt(ChatColor.stripColor(lore.get(1)));
                                    int h = item.getAmount();
                                    j = j + h;
                                    lore.remove(1);
                                    lore.add(1, Utils.chat("&6" + String.valueOf(j)));
                                    meta.setLore(lore);
                                    stack.setItemMeta(meta);
                                    inv.setItem(i, stack);
                                    plugin.getServer().getScheduler().runTaskLater(plugin, new Runnable() {
                                        @Override
                                        public void run() {
                                            e.getDestination().removeItem(e.getItem());
                                        }
                                    }, 1);
                                    break;
                            
                                }

                            }

                        } else {
                            // A full inventory leaves the item in the hopper, as in the black
                            // branch.
                            if (inv.firstEmpty() != -1) {
                                ItemStack stack = new ItemStack(item.getType(), 1);
                                ItemMeta meta = stack.getItemMeta();
                                int j = item.getAmount();
                                List<String> lore = new ArrayList<>();
                                lore.add(Utils.chat("&b" + item.getType().toString()));
                                lore.add(Utils.chat("&6" + String.valueOf(j)));
                                meta.setLore(lore);
                                meta.setDisplayName(Utils.chat("&d[&4MassStore&d]"));
                                stack.setItemMeta(meta);
                                inv.addItem(stack);
                                plugin.getServer().getScheduler().runTaskLater(plugin, new Runnable() {
                                    @Override
                                    public void run() {
                                        e.getDestination().removeItem(e.getItem());
                                    }
                                }, 1);
                                
                            }

                        }

                    }

                }
            }

        }


    }

}
