/*
 * Opens a storage terminal's inventory when a player places a block against it, and limits the
 * hoppers placed beside it. A terminal is a block whose location is a value in main.storages. On
 * black concrete, the owner can open it, and so can anyone with massstore.view. On blue concrete,
 * anyone with massstore.commuse can open it and shares it with other viewers. main.storageui
 * caches StorageUi objects, and main.commstore keeps one ViewerStore per owner so later openers
 * reuse the same Inventory. main.playerstore maps a viewer to an owner one second after the open.
 * Hopper placements on a terminal stand only when exactly one hopper sits on its four sides.
 */
package me.torlevan.paperstorage.listeners;

import java.util.ArrayList;
import java.util.UUID;

import me.torlevan.paperstorage.Main;
import me.torlevan.paperstorage.file.ViewerStore;
import me.torlevan.paperstorage.storageui.StorageUi;
import me.torlevan.paperstorage.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.Inventory;

public class BlockPlace implements Listener {

    /**
     * Used only for the plugin's shared maps and the storage database.
     */
    private Main main;
    /**
     * Used only to register the listener and to own the scheduled tasks.
     */
    private Main plugin;
    /**
     * Holds a player's name from the open until the delayed task removes it 20 ticks later; a name
     * can appear twice if the same player opens twice within that second.
     */
    private ArrayList<String> cooldown = new ArrayList<>();
    /**
     * This field is shared by every event. Each open sets it and registers it at once, so the
     * delayed tasks do not read it.
     */
    Inventory inv;

    /**
     * Registers itself, so building a second instance would handle each place event twice.
     */
    public BlockPlace(Main main, Main plugin) {
        this.main = main;
        this.plugin = plugin;
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    /**
     * Order of checks: the type of the block placed against, then whether the held item is a
     * hopper, then the terminal lookup, then permissions; any block that is not a terminal is left
     * to place normally.
     */
    @EventHandler
    public void onBlockPlace(BlockPlaceEvent e) {
        // Final because the delayed Runnables below capture it.
        final Player p = e.getPlayer();
        // The item placed decides: a hopper goes to the hopper rules, and any other item opens
        // the terminal.
        if (e.getBlockAgainst().getType() == Material.BLACK_CONCRETE) {
            if (e.getItemInHand().getType() != Material.HOPPER) {
                // containsValue scans every registered location, so the cost grows with the number
                // of terminals.
                if (main.storages.containsValue(e.getBlockAgainst().getLocation())) {
                    // massstore.view lets a player open any owner's black terminal, not just their
                    // own.
                    if (e.getPlayer().hasPermission("massstore.view")) {
                        // Cancelling keeps the held block from being placed, so the click acts
                        // only as an open.
                        e.setCancelled(true);
                        // Looks up the terminal's owner by the clicked location; every key used
                        // below comes from this owner, not from the placer.
                        UUID uuid = this.main.getStorageDatabase().getUUID(e.getBlockAgainst().getLocation());
                        // Bukkit.getPlayer returns null for an offline owner, so the offline
                        // branch uses OfflinePlayer; the two branches differ only in which GUI
                        // overload receives the owner.
                        if (Bukkit.getPlayer(uuid) == null) {
                            OfflinePlayer pl = Bukkit.getOfflinePlayer(uuid);
                            // With no ViewerStore yet for this owner, a fresh one is built with
                            // this player as its only viewer.
                            if (!(main.commstore.containsKey(pl.getUniqueId()))) {
                                // A cached StorageUi builds the inventory from the owner's UUID;
                                // otherwise a new StorageUi builds it from the player object.
                                if (main.storageui.containsKey(pl.getUniqueId())) {
                                    inv = main.storageui.get(pl.getUniqueId()).GUI(pl.getUniqueId());
                                    p.openInventory(inv);
                                    cooldown.add(p.getName());
                                    // The ViewerStore is registered at once, so a second opener
                                    // shares this inventory. The viewer is mapped in playerstore 20
                                    // ticks (one second) later.
                                    ArrayList<UUID> players = new ArrayList<UUID>();
                                    players.add(p.getUniqueId());
                                    main.commstore.put(pl.getUniqueId(), new ViewerStore(inv, players));
                                    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                                        @Override
                                        public void run() {
                                            // Runs on the main server thread after 20 ticks, using
                                            // the p and pl captured from this event.
                                            main.playerstore.put(p.getUniqueId(), pl.getUniqueId());
                                            cooldown.remove(p.getName());
                                        }
                                    }, 20L);
                                } else {
                                    StorageUi ui = new StorageUi(main, plugin);
                                    inv = ui.GUI(pl);
                                    p.openInventory(inv);
                                    cooldown.add(p.getName());
                                    ArrayList<UUID> players = new ArrayList<UUID>();
                                    players.add(p.getUniqueId());
                                    main.commstore.put(pl.getUniqueId(), new ViewerStore(inv, players));
                                    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                                        @Override
                                        public void run() {
                                            main.playerstore.put(p.getUniqueId(), pl.getUniqueId());
                                            cooldown.remove(p.getName());
                                        }
                                    }, 20L);
                                }
                            } else {
                                // Another viewer already has this owner's inventory open, so this
                                // player gets the same Inventory object and sees the same
                                // contents; no viewer entry, cooldown or playerstore mapping is
                                // added here.
                                inv = main.commstore.get(pl.getUniqueId()).getInventory();
                                p.openInventory(inv);
                            }
                        } else {
                            // The owner is online, so the same steps run with the live Player
                            // passed to GUI.
                            Player pl = Bukkit.getPlayer(uuid);
                            if (!(main.commstore.containsKey(pl.getUniqueId()))) {
                                if (main.storageui.containsKey(pl.getUniqueId())) {
                                    inv = main.storageui.get(pl.getUniqueId()).GUI(pl.getUniqueId());
                                    p.openInventory(inv);
                                    cooldown.add(p.getName());
                                    ArrayList<UUID> players = new ArrayList<UUID>();
                                    players.add(p.getUniqueId());
                                    main.commstore.put(pl.getUniqueId(), new ViewerStore(inv, players));
                                    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                                        @Override
                                        public void run() {
                                            main.playerstore.put(p.getUniqueId(), pl.getUniqueId());
                                            cooldown.remove(p.getName());
                                        }
                                    }, 20L);
                                } else {
                                    StorageUi ui = new StorageUi(main, plugin);
                                    inv = ui.GUI(pl);
                                    p.openInventory(inv);
                                    cooldown.add(p.getName());
                                    ArrayList<UUID> players = new ArrayList<UUID>();
                                    players.add(p.getUniqueId());
                                    main.commstore.put(pl.getUniqueId(), new ViewerStore(inv, players));
                                    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                                        @Override
                                        public void run() {
                                            main.playerstore.put(p.getUniqueId(), pl.getUniqueId());
                                            cooldown.remove(p.getName());
                                        }
                                    }, 20L);
                                }
                            } else {
                                inv = main.commstore.get(pl.getUniqueId()).getInventory();
                                p.openInventory(inv);
                            }
                        }
                    } else if (main.storages.containsKey(e.getPlayer().getUniqueId())) {
                        // Location.equals compares the world and the coordinates, so a player
                        // whose terminal is at another position gets the refusal below.
                        if (main.storages.get(e.getPlayer().getUniqueId()).equals(e.getBlockAgainst().getLocation())) {
                            e.setCancelled(true);
                            // Everything is keyed by the placer's own UUID because placer and
                            // owner are the same here.
                            if (!main.commstore.containsKey(p.getUniqueId())) {
                                if (main.storageui.containsKey(p.getUniqueId())) {
                                    inv = main.storageui.get(p.getUniqueId()).GUI(p.getUniqueId());
                                    p.openInventory(inv);
                                    cooldown.add(p.getName());
                                    ArrayList<UUID> players = new ArrayList<UUID>();
                                    players.add(p.getUniqueId());
                                    main.commstore.put(p.getUniqueId(), new ViewerStore(inv, players));
                                    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                                        @Override
                                        public void run() {
                                            // Maps the player to themself as owner.
                                            main.playerstore.put(p.getUniqueId(), p.getUniqueId());
                                            cooldown.remove(p.getName());
                                        }
                                    }, 20L);
                                } else {
                                    StorageUi ui = new StorageUi(main, plugin);
                                    inv = ui.GUI(p);
                                    p.openInventory(inv);
                                    cooldown.add(p.getName());
                                    ArrayList<UUID> players = new ArrayList<UUID>();
                                    players.add(p.getUniqueId());
                                    main.commstore.put(p.getUniqueId(), new ViewerStore(inv, players));
                                    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                                        @Override
                                        public void run() {
                                            main.playerstore.put(p.getUniqueId(), p.getUniqueId());
                                            cooldown.remove(p.getName());
                                        }
                                    }, 20L);
                                }
                            } else {
                                // The owner already has a shared view open, so that same inventory
                                // is reopened.
                                inv = main.commstore.get(p.getUniqueId()).getInventory();
                                p.openInventory(inv);
                            }
                        } else {
                            // The player owns a terminal, but this block is another one.
                            e.getPlayer().sendMessage(Utils.chat("&cYou do not have access to another players terminal!"));
                            e.setCancelled(true);
                        }
                    } else {
                        // The player has no terminal registered in storages at all.
                        e.getPlayer().sendMessage(Utils.chat("&cYou do not have access to another players terminal!"));
                        e.setCancelled(true);
                        return;
                    }
                }
            } else {
                // The held item is a hopper. When the clicked block is not a terminal, the hopper
                // places normally.
                if (main.storages.containsValue(e.getBlockAgainst().getLocation())) {
                    if (p.hasPermission("massstore.view")) {
                        // Counts hoppers on the north, south, east and west of the terminal as the
                        // world reads when the event fires; hoppers above or below are not
                        // counted.
                        int i = 0;
                        if (e.getBlockAgainst().getRelative(BlockFace.NORTH).getType() == Material.HOPPER) i++;
                        if (e.getBlockAgainst().getRelative(BlockFace.SOUTH).getType() == Material.HOPPER) i++;
                        if (e.getBlockAgainst().getRelative(BlockFace.EAST).getType() == Material.HOPPER) i++;
                        if (e.getBlockAgainst().getRelative(BlockFace.WEST).getType() == Material.HOPPER) i++;

                        // Example: hoppers already to the north and east give i = 2, and an empty
                        // ring gives i = 0; both cancel, and only i = 1 lets the placement stand.
                        if (i != 1) {

                            p.sendMessage(Utils.chat("&cYou can only place one hopper on a terminal!"));
                            e.setCancelled(true);
                        }
                    } else {
                        // Without massstore.view, a player may add a hopper only to their own
                        // terminal.
                        if (!main.storages.containsKey(p.getUniqueId())) {

                            p.sendMessage(Utils.chat("&cYou can not place a hopper on this terminal!"));
                            e.setCancelled(true);
                        } else {
                            // Returns early so the hopper count is skipped when the terminal
                            // belongs to someone else.
                            if (!main.storages.get(p.getUniqueId()).equals(e.getBlockAgainst().getLocation())) {

                                p.sendMessage(Utils.chat("&cYou can not place a hopper on this terminal!"));
                                e.setCancelled(true);
                                return;
                            }
                            // Same four-side count as the view-permission branch.
                            int i = 0;
                            if (e.getBlockAgainst().getRelative(BlockFace.NORTH).getType() == Material.HOPPER) i++;
                            if (e.getBlockAgainst().getRelative(BlockFace.SOUTH).getType() == Material.HOPPER) i++;
                            if (e.getBlockAgainst().getRelative(BlockFace.EAST).getType() == Material.HOPPER) i++;
                            if (e.getBlockAgainst().getRelative(BlockFace.WEST).getType() == Material.HOPPER) i++;

                            // Any count other than exactly one cancels the hopper, with the same
                            // rule as above.
                            if (i != 1) {

                                p.sendMessage(Utils.chat("&cYou can only place one hopper on this terminal!"));
                                e.setCancelled(true);
                            }
                        }
                    }
                }
            }
        } else if (e.getBlockAgainst().getType() == Material.BLUE_CONCRETE) {
            // Blue concrete is checked as a terminal before the held item, the reverse of the
            // black concrete order.
            if (main.storages.containsValue(e.getBlockAgainst().getLocation())) {
                if (e.getItemInHand().getType() != Material.HOPPER) {
                    // Without massstore.commuse, nothing is sent and the event is not cancelled,
                    // so the block places normally.
                    if (p.hasPermission("massstore.commuse")) {
                        e.setCancelled(true);
                        // The owner UUID keys both commstore and the viewer's later playerstore
                        // entry.
                        UUID uuid = this.main.getStorageDatabase().getUUID(e.getBlockAgainst().getLocation());
                        // An open ViewerStore is shared: this player is added to its viewer list
                        // and opens the same inventory.
                        if (main.commstore.containsKey(uuid)) {
                            inv = main.commstore.get(uuid).getInventory();
                            // The list is read, appended to and set back, so repeat opens by one
                            // player add duplicate UUIDs.
                            ArrayList<UUID> players = main.commstore.get(uuid).getPlayers();
                            players.add(p.getUniqueId());
                            main.commstore.get(uuid).setPlayers(players);

                            p.openInventory(inv);
                            // Unlike the new-store branches below, this path adds the name to
                            // cooldown before the delayed removal.
                            cooldown.add(p.getName());
                            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                                @Override
                                public void run() {
                                    main.playerstore.put(p.getUniqueId(), uuid);
                                    cooldown.remove(p.getName());
                                }
                            }, 20L);
                        } else {
                            // No store is open for this owner yet, so this player starts the
                            // viewer list.
                            ArrayList<UUID> players = new ArrayList<>();
                            players.add(p.getUniqueId());
                            // A cached StorageUi is reused when one exists.
                            if (main.storageui.containsKey(uuid)) {
                                inv = main.storageui.get(uuid).GUI(uuid);
                                p.openInventory(inv);
                                // Registered before the delay, so anyone who opens within that
                                // second takes the shared branch above.
                                main.commstore.put(uuid, new ViewerStore(inv, players));
                                Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                                    @Override
                                    public void run() {
                                        main.playerstore.put(p.getUniqueId(), uuid);
                                        cooldown.remove(p.getName());
                                    }
                                }, 20L);
                            } else {
                                // Unlike the black concrete paths, a new StorageUi here builds the
                                // inventory from the owner's UUID, because only the UUID is known.
                                StorageUi ui = new StorageUi(main, plugin);
                                // The result is not put into storageui here, so each open without
                                // a cached UI builds a new StorageUi.
                                inv = ui.GUI(uuid);
                                p.openInventory(inv);
                                main.commstore.put(uuid, new ViewerStore(inv, players));
                                Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                                    @Override
                                    public void run() {
                                        main.playerstore.put(p.getUniqueId(), uuid);
                                        cooldown.remove(p.getName());
                                    }
                                }, 20L);
                            }
                        }
                    }
                } else {
                    // massstore.commstore, not commuse, governs adding hoppers to a blue terminal.
                    if (p.hasPermission("massstore.commstore")) {
                        int i = 0;
                        if (e.getBlockAgainst().getRelative(BlockFace.NORTH).getType() == Material.HOPPER) i++;
                        if (e.getBlockAgainst().getRelative(BlockFace.SOUTH).getType() == Material.HOPPER) i++;
                        if (e.getBlockAgainst().getRelative(BlockFace.EAST).getType() == Material.HOPPER) i++;
                        if (e.getBlockAgainst().getRelative(BlockFace.WEST).getType() == Material.HOPPER) i++;

                        // Only a count of exactly one among the four side faces lets the hopper
                        // stay.
                        if (i != 1) {

                            p.sendMessage(Utils.chat("&cYou can only place one hopper on this terminal!"));
                            e.setCancelled(true);
                        }
                    } else {
                        // Players without massstore.commstore cannot add any hopper to a blue
                        // terminal.
                        p.sendMessage(Utils.chat("&cYou cant place a hopper on this terminal!"));
                        e.setCancelled(true);
                    }
                }
            }
        }
    }
}
