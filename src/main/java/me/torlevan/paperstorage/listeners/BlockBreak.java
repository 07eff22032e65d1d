/*
 * Guards block breaking for two kinds of protected structures: chests locked by a [LockMe] sign,
 * whose owners are kept in main.chests, and storage terminals built from a wall sign, a dried kelp
 * block and black (personal) or blue (community) concrete, whose concrete locations are kept in
 * main.storages. The single handler picks a branch by the broken block's type, and at most one
 * top-level branch can match because the type does not change during the call. A break the player
 * may not make is cancelled with a chat message. An allowed storage break saves that storage
 * through the storage database and then drops its entry from main.storages, while an allowed lock
 * break removes the chest from both the map and the chest database. Personal terminals yield to
 * their owner or to holders of massstorage.destroy, community storages are saved and unloaded only
 * for those holders, and locked chests yield to their owner or to holders of paperstorage.destroy.
 */
package me.torlevan.paperstorage.listeners;

import java.util.UUID;

import me.torlevan.paperstorage.Main;
import me.torlevan.paperstorage.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

/**
 * The Listener for Block Breaks.
 */

public class BlockBreak implements Listener {

    /**
     * Holds the plugin instance whose maps (chests, storages) and data stores every
     * check in this listener reads and updates.
     */
    private Main main;
    /**
     * Used only when registering the listener; every other lookup goes through main.
     */
    private Main plugin;

    /**
     * Registers itself as a side effect, so constructing one instance is enough to start receiving
     * BlockBreakEvent, and a second instance would run every check twice.
     */
    public BlockBreak(Main main, Main plugin) {
        this.main = main;
        this.plugin = plugin;
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    /**
     * Runs before the block is removed, so block.getState() and the neighbouring blocks still
     * describe the structure being broken, and cancelling keeps the block in place.
     */
    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        Block block = event.getBlock();

        // Only wall signs are checked, so a standing sign with the same tag falls through every
        // branch.
        if (block.getType() == Material.WALL_SIGN) {
            Sign sign = (Sign) block.getState();

            if (sign.getLine(0) != null) {

                String line = sign.getLine(0);
                // Colour codes are stripped so a coloured tag still matches the plain text
                // compared below; only the first sign line is read.
                line = ChatColor.stripColor(line);

                if (line.equals("[LockMe]")) {
                    // The block on the sign's attached face is cast to Chest, so a [LockMe] sign
                    // must hang on a chest, and main.chests must hold that chest's location for
                    // the owner comparison below.
                    org.bukkit.material.Sign materialSign = (org.bukkit.material.Sign) block.getState().getData();
                    Chest chest = (Chest) block.getRelative(materialSign.getAttachedFace()).getState();

                    // The break is refused only when the player is neither the recorded owner nor
                    // a holder of paperstorage.destroy; either one alone lets it through.
                    if (!main.chests.get(chest.getLocation()).equals(player.getUniqueId()) && !player.hasPermission("paperstorage.destroy")) {
                        player.sendMessage(Utils.chat("&cYou are not the owner of this sign!"));
                        event.setCancelled(true);
                    } else {
                        // The lock is dropped from memory and from the chest database together so
                        // the two stay in step.
                        main.chests.remove(chest.getLocation());
                        main.getChestDatabase().removeChest(chest.getLocation());
                    }
                }

                if (line.equals("[MyStorage]")) {
                    if (!player.hasPermission("massstorage.destroy")) { // If player does not have perms to destroy.
                        if (main.storages.containsKey(player.getUniqueId())) { // Check if the player owns a storage.
                            // The storage location is the block under the one the sign hangs on: a
                            // sign at (10,65,20) whose attached face is north hangs on (10,65,19),
                            // and the storage is looked up at (10,64,19).
                            org.bukkit.material.Sign materialSign = (org.bukkit.material.Sign) block.getState().getData();
                            Block attached = block.getRelative(materialSign.getAttachedFace());
                            Block below = attached.getRelative(BlockFace.DOWN);

                            // Owning a storage is not enough; its location must equal this
                            // terminal's, and breaking it saves the storage before unloading it
                            // from main.storages.
                            if (main.storages.get(player.getUniqueId()).equals(below.getLocation())) {
                                main.getStorageDatabase().savePlayerStorage(player);
                                main.storages.remove(player.getUniqueId());
                            } else {
                                player.sendMessage(Utils.chat("&cYou do not have permission to break this terminal!"));
                                event.setCancelled(true);
                            }
                        } else {
                            player.sendMessage(Utils.chat("&cYou are not the owner of this sign!"));
                            event.setCancelled(true);
                        }
                    } else { // If player has perms
                        // Same layout lookup as above, repeated so the permission branch can find
                        // the storage without using the breaker's own entry.
                        org.bukkit.material.Sign materialSign = (org.bukkit.material.Sign) block.getState().getData();
                        Block attached = block.getRelative(materialSign.getAttachedFace());
                        Block below = attached.getRelative(BlockFace.DOWN);

                        // Holders of massstorage.destroy may break any terminal. Whether the
                        // terminal's owner is online decides how the owner is resolved.
                        if (Bukkit.getPlayer(main.getStorageDatabase().getUUID(below.getLocation())) == null) {
                            // The owner is resolved as an OfflinePlayer so the storage can still
                            // be saved under that owner's UUID.
                            OfflinePlayer owner = main.getStorageDatabase().getOwnerOffline(below.getLocation());
                            main.getStorageDatabase().savePlayerStorage(owner);
                            main.storages.remove(owner.getUniqueId());
                        } else {
                            Player owner = main.getStorageDatabase().getOwnerOnline(below.getLocation());
                            main.getStorageDatabase().savePlayerStorage(owner);
                            main.storages.remove(owner.getUniqueId());
                        }
                    }
                }

                // Community terminal sign with the same layout as [MyStorage]: the storage is
                // found by the location below the attached block.
                if (line.equals("[OurStorage]")) {
                    org.bukkit.material.Sign materialSign = (org.bukkit.material.Sign) block.getState().getData();
                    Block attached = block.getRelative(materialSign.getAttachedFace());
                    Block below = attached.getRelative(BlockFace.DOWN);

                    // Only holders of massstorage.destroy trigger the save and unload; for anyone
                    // else this branch neither cancels the event nor changes any state.
                    if (player.hasPermission("massstorage.destroy")) {
                        main.getStorageDatabase().saveCommunityStorage(main.getStorageDatabase().getUUID(below.getLocation()));
                        main.storages.remove(main.getStorageDatabase().getUUID(below.getLocation()));
                    }
                }
            }
        }

        if (block.getType() == Material.CHEST) {
            // Only chests recorded in main.chests are guarded; an unrecorded chest breaks
            // normally.
            if (main.chests.containsKey(block.getLocation()) ) {
                if (!main.chests.get(block.getLocation()).equals(player.getUniqueId()) && !player.hasPermission("paperstorage.destroy")) {
                    player.sendMessage(Utils.chat("&cYou can't break a chest you dont own!"));
                    event.setCancelled(true);
                } else {
                    main.chests.remove(block.getLocation());
                    main.getChestDatabase().removeChest(block.getLocation());
                }
            }
        }

        // The kelp block sits directly above or below the terminal's concrete, and that concrete's
        // location is the value matched against main.storages.
        if (block.getType() == Material.DRIED_KELP_BLOCK) {
            // Black concrete below is checked before black concrete above, and the else-if means
            // only the lower one is handled when both exist: kelp at (0,70,0) with black concrete
            // at (0,69,0) and (0,71,0) resolves the storage at (0,69,0).
            if (block.getRelative(BlockFace.DOWN).getType() == Material.BLACK_CONCRETE) {
                Block concrete = block.getRelative(BlockFace.DOWN);
                // containsValue scans every stored location, so a registered storage of either
                // kind at that spot makes the terminal protected.
                if (main.storages.containsValue(concrete.getLocation())) {
                    if (!player.hasPermission("massstorage.destroy")) { // If player does not have perms to destroy.
                        if (main.storages.containsKey(player.getUniqueId())) { // Check if the player owns a storage.
                            if (main.storages.get(player.getUniqueId()).equals(concrete.getLocation())) {
                                main.getStorageDatabase().savePlayerStorage(player);
                                main.storages.remove(player.getUniqueId());
                            } else {
                                player.sendMessage(Utils.chat("&cYou do not have access to this terminal!"));
                                event.setCancelled(true);
                            }
                        } else {
                            player.sendMessage(Utils.chat("&cYou are not allowed to break that terminal!"));
                            event.setCancelled(true);
                        }
                    } else { // If player has perms
                        // As with the [MyStorage] sign, an owner who is not online is resolved
                        // through the offline lookup.
                        if (Bukkit.getPlayer(main.getStorageDatabase().getUUID(concrete.getLocation())) == null) {
                            OfflinePlayer owner = main.getStorageDatabase().getOwnerOffline(concrete.getLocation());
                            main.getStorageDatabase().savePlayerStorage(owner);
                            main.storages.remove(owner.getUniqueId());
                        } else {
                            Player owner = main.getStorageDatabase().getOwnerOnline(concrete.getLocation());
                            main.getStorageDatabase().savePlayerStorage(owner);
                            main.storages.remove(owner.getUniqueId());
                        }
                    }
                }
            } else if (block.getRelative(BlockFace.UP).getType() == Material.BLACK_CONCRETE) {
                Block concrete = block.getRelative(BlockFace.UP);
                if (main.storages.containsValue(concrete.getLocation())) {
                    // Same rules as the lower black concrete case, applied to concrete above the
                    // kelp.
                    if (!player.hasPermission("massstorage.destroy")) {
                        if (main.storages.containsKey(player.getUniqueId())) {
                            if (main.storages.get(player.getUniqueId()).equals(concrete.getLocation())) {
                                main.getStorageDatabase().savePlayerStorage(player);
                                main.storages.remove(player.getUniqueId());
                            } else {
                                player.sendMessage(Utils.chat("&cYou do not have access to this terminal!"));
                                event.setCancelled(true);
                            }
                        } else {
                            player.sendMessage(Utils.chat("&cYou do not have access to this terminal!"));
                            event.setCancelled(true);
                        }
                    } else {
                        if (Bukkit.getPlayer(main.getStorageDatabase().getUUID(concrete.getLocation())) == null) {
                            OfflinePlayer owner = main.getStorageDatabase().getOwnerOffline(concrete.getLocation());
                            main.getStorageDatabase().savePlayerStorage(owner);
                            main.storages.remove(owner.getUniqueId());
                        } else {
                            Player owner = main.getStorageDatabase().getOwnerOnline(concrete.getLocation());
                            main.getStorageDatabase().savePlayerStorage(owner);
                            main.storages.remove(owner.getUniqueId());
                        }
                    }
                }
            }

            // The blue concrete checks are independent of the black ones, so kelp between black
            // and blue concrete goes through both paths.
            if (block.getRelative(BlockFace.UP).getType() == Material.BLUE_CONCRETE) {
                Block concrete = block.getRelative(BlockFace.UP);
                if (main.storages.containsValue(concrete.getLocation())) {
                    // The community storage is found by location in the database rather than by
                    // the breaking player, because its key in main.storages is the community
                    // storage's UUID.
                    UUID uuid = main.getStorageDatabase().getUUID(concrete.getLocation());
                    if (player.hasPermission("massstorage.destroy")) {
                        // Here the entry is removed before the save, whereas the blue concrete
                        // branch at the end saves first.
                        main.storages.remove(uuid);
                        main.getStorageDatabase().saveCommunityStorage(uuid);
                    } else {
                        event.setCancelled(true);
                        player.sendMessage(Utils.chat("&cYou do not have permission to remove this terminal!"));
                    }
                }
            }

            // A plain if rather than else-if, so both blue cases run when blue concrete is on both
            // sides of the kelp.
            if (block.getRelative(BlockFace.DOWN).getType() == Material.BLUE_CONCRETE) {
                Block concrete = block.getRelative(BlockFace.DOWN);
                if (main.storages.containsValue(concrete.getLocation())) {
                    UUID uuid = main.getStorageDatabase().getUUID(concrete.getLocation());
                    if (player.hasPermission("massstorage.destroy")) {
                        main.storages.remove(uuid);
                        main.getStorageDatabase().saveCommunityStorage(uuid);
                    } else {
                        event.setCancelled(true);
                        player.sendMessage(Utils.chat("&cYou do not have permission to remove this terminal!"));
                    }
                }
            }
        }

        // Breaking the personal storage block itself follows the same owner-or-permission rule as
        // its sign and kelp, using the block's own location.
        if (block.getType() == Material.BLACK_CONCRETE) {
            if (main.storages.containsValue(block.getLocation())) {
                if (!player.hasPermission("massstorage.destroy")) {
                    if (main.storages.containsKey(player.getUniqueId())) {
                        if (main.storages.get(player.getUniqueId()).equals(block.getLocation())) {
                            main.getStorageDatabase().savePlayerStorage(player);
                            main.storages.remove(player.getUniqueId());
                        } else {
                            player.sendMessage(Utils.chat("&cYou do not have access to this terminal!"));
                            event.setCancelled(true);
                        }
                    } else {
                        player.sendMessage(Utils.chat("&cYou do not have access to this terminal!"));
                        event.setCancelled(true);
                    }
                } else {
                    // Bukkit.getPlayer returns null for an owner who is not online, which selects
                    // the OfflinePlayer lookup; otherwise the online Player is used.
                    if (Bukkit.getPlayer(main.getStorageDatabase().getUUID(block.getLocation())) == null) {
                        OfflinePlayer owner = main.getStorageDatabase().getOwnerOffline(block.getLocation());
                        main.getStorageDatabase().savePlayerStorage(owner);
                        main.storages.remove(owner.getUniqueId());
                    } else {
                        Player owner = main.getStorageDatabase().getOwnerOnline(block.getLocation());
                        main.getStorageDatabase().savePlayerStorage(owner);
                        main.storages.remove(owner.getUniqueId());
                    }
                }
            }
        }

        // Only holders of massstorage.destroy may break a community storage block; the storage is
        // saved under its database UUID and then unloaded.
        if (block.getType() == Material.BLUE_CONCRETE) {
            if (main.storages.containsValue(block.getLocation())) {
                if (player.hasPermission("massstorage.destroy")) {
                    UUID uuid = main.getStorageDatabase().getUUID(block.getLocation());
                    main.getStorageDatabase().saveCommunityStorage(uuid);
                    main.storages.remove(uuid);
                } else {
                    event.setCancelled(true);
                    player.sendMessage(Utils.chat("&cYou do not have permission to destroy this terminal!"));
                }
            }
        }
    }
}
