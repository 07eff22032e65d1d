/*
 * Turns newly written signs into the registrations that PlayerInteract then checks on click. A
 * "lockme" sign on a chest records the writer as owner in main.chests, keyed by the chest's
 * location. "mystorage" or "ourstorage" on a dried kelp block, with black or blue concrete under
 * it and another dried kelp block under that, records the concrete's location in main.storages. A
 * refused lock or a second personal storage messages the player and cancels the edit; a wrong
 * layout or a missing storage permission is ignored without a message.
 */
package me.torlevan.paperstorage.listeners;

import java.util.UUID;

import me.torlevan.paperstorage.Main;
import me.torlevan.paperstorage.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.material.Sign;

public class SignChange implements Listener {
    private Main main;
    private Main plugin;

    /**
     * The parameters are in the order (plugin, main), the reverse of PlayerInteract's constructor.
     * Both are stored, and the listener registers itself here.
     */
    public SignChange(Main plugin, Main main) {
        this.plugin = plugin;
        this.main = main;
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }
    @EventHandler
    public void onSignChange(SignChangeEvent e) {
        Player p = e.getPlayer();
        // Uses the legacy MaterialData sign. getAttachedFace points to the block a wall sign hangs
        // on, or down for a standing sign.
        Sign sign = (Sign) e.getBlock().getState().getData();
        Block attached = e.getBlock().getRelative(sign.getAttachedFace());
            if(attached.getType() == Material.CHEST && e.getLine(0).equalsIgnoreCase("lockme")){
                if(p.hasPermission("paperstorage.lock")){
                // The first lock on a chest wins. Later lockme signs on the same chest are refused
                // and cancelled.
                if(!main.chests.containsKey(attached.getLocation())){
                    e.setLine(0, Utils.chat("&4[&6LockMe&4]"));
                    e.setLine(1, Utils.chat("&2" + p.getName()));
                    // The lock is keyed by the location of the block the sign is attached to,
                    // which is the location PlayerInteract looks up for the clicked chest.
                    main.chests.put(attached.getLocation(), p.getUniqueId());}
                else {
                    p.sendMessage(Utils.chat("&cThis chest is already locked!"));
                    e.setCancelled(true);
                   }
                } else {
                p.sendMessage(Utils.chat("&cYou do not have permission to lock this chest!" ));
                e.setCancelled(true);
                }
        }
            if(attached.getType() == Material.DRIED_KELP_BLOCK) {
                        // Lacking paperstorage.storage makes this whole check fail, so the sign
                        // stays as written and no message is sent.
                        if(e.getLine(0).equalsIgnoreCase("mystorage") && p.hasPermission("paperstorage.storage")){
                            Block concrete = attached.getRelative(BlockFace.DOWN);
                            if(concrete.getType() == Material.BLACK_CONCRETE){
                                Block bottom = concrete.getRelative(BlockFace.DOWN);
                                if(bottom.getType() == Material.DRIED_KELP_BLOCK){
                                    // Each player gets at most one personal storage, because
                                    // main.storages is keyed by the player's UUID.
                                    if(!main.storages.containsKey(p.getUniqueId())){
                                        e.setLine(0, Utils.chat("&4[&6MyStorage&4]"));
                                        e.setLine(1, Utils.chat("&2" + p.getName()));
                                        // The concrete's location is stored rather than the
                                        // sign's, because PlayerInteract matches clicks on the
                                        // concrete block.
                                        main.storages.put(p.getUniqueId(), concrete.getLocation());
                                        p.sendMessage(Utils.chat("&2Mass storage &bsucessfully &4created!"));
                                    } else {
                                        p.sendMessage(Utils.chat("&cYou already have a storage system!"));
                                        e.setCancelled(true);
                                    }
                                }
                            }
                        }
                        // Community terminals use blue concrete and the massstore.community
                        // permission, with the same three-block layout.
                        if(e.getLine(0).equalsIgnoreCase("ourstorage") && p.hasPermission("massstore.community")){
                            Block concrete = attached.getRelative(BlockFace.DOWN);
                            if(concrete.getType() == Material.BLUE_CONCRETE){
                                Block bottom = concrete.getRelative(BlockFace.DOWN);
                                if(bottom.getType() == Material.DRIED_KELP_BLOCK){
                                        // The sign is relabelled before the storage is registered,
                                        // and this branch never cancels the edit.
                                        e.setLine(0, Utils.chat("&4[&6OurStorage&4]"));
                                        // With no community storage in the database yet, a random
                                        // UUID becomes its key. Otherwise returnFirstBlue's UUID
                                        // is reused, so the new terminal opens the storage stored
                                        // under that key.
                                        if(!main.getStorageDatabase().containsCommStorage()){
                                            //create new storage
                                            UUID uuid = UUID.randomUUID();
                                            main.storages.put(uuid, concrete.getLocation());
                                            p.sendMessage(Utils.chat("&2Mass storage &bsucessfully &4created!"));
                                        } else {
                                            UUID uuid = main.getStorageDatabase().returnFirstBlue();
                                            main.storages.put(uuid, concrete.getLocation());
                                            p.sendMessage(Utils.chat("&2Mass storage &bsucessfully &4created!"));
                                        }

                                }
                            }

                        }

        }
    }
}
