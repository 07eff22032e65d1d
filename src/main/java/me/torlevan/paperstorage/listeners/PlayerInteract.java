/*
 * Handles right-clicks for three features: a player holding a tagged paper can move all of one
 * material from a chest they locked into a count kept in the paper's lore, or right-click the air
 * to take items or experience back out of that count; and right-clicking a registered black or
 * blue concrete block opens a storage inventory. Chest owners and storage locations are read from
 * maps on main, which SignChange writes to. Each storage open either reuses the owner's
 * ViewerStore in commstore, adding the viewer to its player list, or builds a GUI and registers a
 * new ViewerStore. A task 20 ticks later records in playerstore which storage the viewer has open
 * and removes them from cooldown.
 */
package me.torlevan.paperstorage.listeners;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.torlevan.paperstorage.Main;
import me.torlevan.paperstorage.file.ViewerStore;
import me.torlevan.paperstorage.storageui.StorageUi;
import me.torlevan.paperstorage.utils.Utils;
import me.torlevan.paperstorage.xp.XpConversions;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class PlayerInteract implements Listener{
    /**
     * Both fields receive a Main: plugin is used to register the listener and schedule tasks, and
     * main is used for the shared maps and the storage database.
     */
    private Main main;
    private Main plugin;
    /**
     * Names are added when a storage opens and removed by the task scheduled 20 ticks later.
     * ArrayList allows duplicates, and each remove drops only the first match.
     */
    private ArrayList<String> cooldown = new ArrayList<>();
    /**
     * Used only in the experience payout, where requiredXp decides how much of the stored count is
     * handed out.
     */
    XpConversions conversion = new XpConversions();
    /**
     * Shared across all events. Each open sets it and registers it at once, so the delayed tasks
     * below do not read it.
     */
    Inventory inv;

    /**
     * The constructor registers the listener itself, so creating the object is enough for events
     * to start arriving.
     */
    public PlayerInteract(Main main, Main plugin) {
        this.main = main;
        this.plugin = plugin;
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent e) {
        Player p = e.getPlayer();


        // A right-click on a block fires once per hand; only the main hand's counts.
        if(e.getAction() == Action.RIGHT_CLICK_BLOCK && e.getHand() == EquipmentSlot.HAND){
            Block b = e.getClickedBlock();

            // Players with paperstorage.admin skip the whole lock block, so they can open any
            // locked chest but never deposit with paper here.
            if(b.getType() == Material.CHEST && !p.hasPermission("paperstorage.admin")){
                // The cast holds because the block type was just checked to be CHEST. main.chests
                // is keyed by this block's location and maps it to the owner's UUID.
                Chest chest = (Chest) b.getState();
              if(main.chests.containsKey(chest.getLocation())){
                  // A non-owner's click is cancelled, which keeps the chest closed.
                  if(!main.chests.get(chest.getLocation()).equals(p.getUniqueId())){
                      p.sendMessage(Utils.chat("&cAccess denied to chest!"));
                      e.setCancelled(true);
                  } else {
                      // If the owner holds anything other than paper, nothing is cancelled and the
                      // chest opens as normal.
                      if(p.getInventory().getItemInMainHand().getType() == Material.PAPER) {
                          ItemStack stack = p.getInventory().getItemInMainHand();
                          // The deposit is allowed only for a single paper, because the new lore
                          // is written onto the whole stack in hand.
                          if(stack.getAmount() == 1) {
                              if (stack.hasItemMeta()) {
                                  ItemMeta meta = stack.getItemMeta();
                                  String display = meta.getDisplayName();
                                  display = ChatColor.stripColor(display);
                                  if (display.equals("[PaperStore]") && meta.getLore() != null && meta.getLore().size() > 1) {
                                      List<String> lore = meta.getLore();
                                      String mat = ChatColor.stripColor(lore.get(0));
                                      // Material.valueOf throws IllegalArgumentException unless
                                      // the stripped lore line is exactly an enum constant name.
                                      ItemStack check = new ItemStack(Material.valueOf(mat));
                                      // This local inv hides the shared field, so the deposit
                                      // never touches the field.
                                      Inventory inv = chest.getInventory();
                                      if (inv.containsAtLeast(check, 1)) {
                                          int j = Integer.parseInt(ChatColor.stripColor(lore.get(1)));
                                          // h keeps the starting count so that j - h is the amount
                                          // deposited. For example, a paper at 10 and a chest
                                          // holding 64 and 20 cobblestone gives j = 94, and the
                                          // message reports 84.
                                          int h = j;
                                          for (int i = 0; i < inv.getSize(); i++) {
                                              if (inv.getItem(i) != null) {
                                                  // The enum name must equal the lore string exactly.
                                                  // Every matching slot in the chest is summed and
                                                  // emptied.
                                                  if (inv.getItem(i).getType().toString().equals(mat)) {
                                                      j = j + inv.getItem(i).getAmount();
                                                      // Each matched slot is emptied by setting it to AIR
                                                      // once its amount has been counted.
                                                      inv.setItem(i, new ItemStack(Material.AIR));
                                                  }
                                              }
                                          }
                                          // Removing index 1 and then appending puts the new count
                                          // back at index 1 when the lore has exactly two lines.
                                          lore.remove(1);
                                          lore.add(Utils.chat("&6" + String.valueOf(j)));
                                          meta.setLore(lore);
                                          stack.setItemMeta(meta);
                                          // The modified stack is put back in the main hand so the
                                          // lore change shows on the held item.
                                          p.getInventory().setItemInMainHand(stack);
                                          p.sendMessage(Utils.chat("&b" + String.valueOf(j - h) + " &d" + mat + " &2has been &4added to your paper!"));
                                          // Cancelling after the deposit stops the chest GUI from
                                          // opening as well.
                                          e.setCancelled(true);
                                      } else {
                                          p.sendMessage(Utils.chat("&cThere are none of that item in the chest!"));
                                          e.setCancelled(true);
                                      }
                                  }


                              }
                          }else{
                              p.sendMessage(Utils.chat("&cYou can't click on a chest with stacked paper!"));
                              e.setCancelled(true);
                          }
                      }

                  }
              }
            }
            // Black concrete acts as a terminal only when its location is one of the values in
            // main.storages. Holding a hopper skips the terminal code, and the click goes on as
            // normal.
            if(b.getType() == Material.BLACK_CONCRETE && p.getInventory().getItemInMainHand().getType() != Material.HOPPER && main.storages.containsValue(b.getLocation())){
                // With massstore.view the player can open any black terminal. The owner's UUID
                // comes from the storage database by block location.
                if(p.hasPermission("massstore.view")){
                    // Bukkit.getPlayer returns null when the owner is offline. The offline and
                    // online branches below take the same steps, using OfflinePlayer or Player
                    // respectively.
                    if(Bukkit.getPlayer(main.getStorageDatabase().getUUID(b.getLocation())) == null){
                        OfflinePlayer pl = Bukkit.getOfflinePlayer(main.getStorageDatabase().getUUID(b.getLocation()));
                        // If the owner's storage is already open, the viewer joins the existing
                        // ViewerStore: they see the same Inventory object and are added to its
                        // player list.
                        if (main.commstore.containsKey(pl.getUniqueId())) {
                            inv = main.commstore.get(pl.getUniqueId()).getInventory();
                            ArrayList<UUID> players = main.commstore.get(pl.getUniqueId()).getPlayers();
                            players.add(p.getUniqueId());
                            main.commstore.get(pl.getUniqueId()).setPlayers(players);
                            p.openInventory(inv);
                            cooldown.add(p.getName());
                            // After 20 ticks, which is about one second at normal tick rate,
                            // playerstore maps the viewer to the storage owner, and the viewer's
                            // name is removed from cooldown.
                            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                                public void run() {
                                    main.playerstore.put(p.getUniqueId(), pl.getUniqueId());
                                    cooldown.remove(p.getName());

                                }
                            }, 20L);
                        } else {

                            // A StorageUi already stored in main.storageui for the owner is reused
                            // to build the GUI; otherwise a new StorageUi is created for it.
                            if (main.storageui.containsKey(pl.getUniqueId())) {
                                inv = main.storageui.get(pl.getUniqueId()).GUI(pl);
                                p.openInventory(inv);
                                cooldown.add(p.getName());
                                ArrayList<UUID> players = new ArrayList<>();
                                players.add(p.getUniqueId());
                                // Registering the ViewerStore makes later viewers of this owner
                                // reuse this same inventory instead of building a second one.
                                main.commstore.put(pl.getUniqueId(), new ViewerStore(inv, players));
                                Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                                    public void run() {
                                        main.playerstore.put(p.getUniqueId(), pl.getUniqueId());
                                        cooldown.remove(p.getName());

                                    }
                                }, 20L);
                            } else {
                                //create storage system
                                StorageUi ui = new StorageUi(main, plugin);
                                // A fresh StorageUi builds the GUI here. Unlike the branch above,
                                // this code does not put it into main.storageui.
                                inv = ui.GUI(pl);
                                p.openInventory(inv);
                                cooldown.add(p.getName());
                                ArrayList<UUID> players = new ArrayList<>();
                                players.add(p.getUniqueId());
                                main.commstore.put(pl.getUniqueId(), new ViewerStore(inv, players));
                                Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                                    public void run() {
                                        main.playerstore.put(p.getUniqueId(), pl.getUniqueId());
                                        cooldown.remove(p.getName());

                                    }
                                }, 20L);
                            }

                        }
                    }else{
                        // Same steps as the offline branch, with pl now an online Player found by
                        // the UUID stored for this block.
                        Player pl = Bukkit.getPlayer(main.getStorageDatabase().getUUID(b.getLocation()));
                        if (main.commstore.containsKey(pl.getUniqueId())) {
                            // The viewer joins the owner's open storage: their UUID is appended to
                            // the ViewerStore's player list.
                            inv = main.commstore.get(pl.getUniqueId()).getInventory();
                            ArrayList<UUID> players = main.commstore.get(pl.getUniqueId()).getPlayers();
                            players.add(p.getUniqueId());
                            main.commstore.get(pl.getUniqueId()).setPlayers(players);
                            p.openInventory(inv);
                            // Delayed so playerstore is set 20 ticks after the inventory opens.
                            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                                public void run() {
                                    main.playerstore.put(p.getUniqueId(), pl.getUniqueId());
                                    cooldown.remove(p.getName());

                                }
                            }, 20L);
                        } else {

                            // The owner is online but has no open storage, so one is built from
                            // the saved StorageUi and shared through commstore.
                            if (main.storageui.containsKey(pl.getUniqueId())) {
                                inv = main.storageui.get(pl.getUniqueId()).GUI(pl);
                                p.openInventory(inv);
                                cooldown.add(p.getName());
                                ArrayList<UUID> players = new ArrayList<>();
                                players.add(p.getUniqueId());
                                main.commstore.put(pl.getUniqueId(), new ViewerStore(inv, players));
                                Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                                    public void run() {
                                        main.playerstore.put(p.getUniqueId(), pl.getUniqueId());
                                        cooldown.remove(p.getName());

                                    }
                                }, 20L);
                            } else {
                                //create storage system
                                StorageUi ui = new StorageUi(main, plugin);
                                // A new StorageUi builds the GUI when the owner has neither an
                                // open storage nor a saved StorageUi.
                                inv = ui.GUI(pl);
                                p.openInventory(inv);
                                cooldown.add(p.getName());
                                ArrayList<UUID> players = new ArrayList<>();
                                players.add(p.getUniqueId());
                                main.commstore.put(pl.getUniqueId(), new ViewerStore(inv, players));
                                Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                                    public void run() {
                                        main.playerstore.put(p.getUniqueId(), pl.getUniqueId());
                                        cooldown.remove(p.getName());

                                    }
                                }, 20L);
                            }

                        }
                    }
                } else
                    if(main.storages.containsKey(p.getUniqueId())){
                    // Without massstore.view, a player may open only their own terminal, the
                    // location stored under their UUID in main.storages.
                    if(main.storages.get(p.getUniqueId()).equals(b.getLocation())) {
                        // Without an open ViewerStore, the owner creates one with only themself in
                        // the player list. The delayed task maps them to their own UUID in
                        // playerstore.
                        if(!main.commstore.containsKey(p.getUniqueId())){
                           if(main.storageui.containsKey(p.getUniqueId())){
                               // The GUI is built from the owner's UUID here, while the branch
                               // below passes the Player.
                               inv = main.storageui.get(p.getUniqueId()).GUI(p.getUniqueId());
                               p.openInventory(inv);
                               cooldown.add(p.getName());
                               ArrayList<UUID> players = new ArrayList<>();
                               players.add(p.getUniqueId());
                               main.commstore.put(p.getUniqueId(), new ViewerStore(inv, players));
                               Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                                   public void run() {
                                       main.playerstore.put(p.getUniqueId(), p.getUniqueId());
                                       cooldown.remove(p.getName());

                                   }
                               }, 20L);
                           }else {
                               //create storage system
                               StorageUi ui = new StorageUi(main, plugin);
                               // A new StorageUi builds the GUI when the owner has no saved one in
                               // main.storageui.
                               inv = ui.GUI(p);
                               p.openInventory(inv);
                               cooldown.add(p.getName());
                               ArrayList<UUID> players = new ArrayList<>();
                               players.add(p.getUniqueId());
                               main.commstore.put(p.getUniqueId(), new ViewerStore(inv, players));
                               Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                                   public void run() {
                                       main.playerstore.put(p.getUniqueId(), p.getUniqueId());
                                       cooldown.remove(p.getName());

                                   }
                               }, 20L);
                           }
                        }else {
                            // If the owner's storage is already open, they just see the shared
                            // inventory. Their UUID is not added to its player list, and no
                            // playerstore task runs.
                            inv = main.commstore.get(p.getUniqueId()).getInventory();
                            p.openInventory(inv);
                        }
                    }else{
                        // The player owns a storage, but this block is not its location.
                        p.sendMessage(Utils.chat("&cYou do not have access to this terminal!"));
                        e.setCancelled(true);
                    }
                    } else{
                        // The player has no storage entry at all. Cancelling stops the click from
                        // reaching the block.
                        p.sendMessage(Utils.chat("&cYou do not have access to this terminal!"));
                        e.setCancelled(true);
                    }
            }

            // Blue concrete is a community terminal. Its storage is keyed by the UUID stored for
            // this location; SignChange makes that UUID random or reuses an existing one, so it
            // need not be a player's.
            if(b.getType() == Material.BLUE_CONCRETE && p.getInventory().getItemInMainHand().getType() != Material.HOPPER && main.storages.containsValue(b.getLocation())){
                UUID uuid = main.getStorageDatabase().getUUID(b.getLocation());
                // Any player with massstore.commuse may use a blue terminal; there is no owner
                // check.
                if(p.hasPermission("massstore.commuse")){
                    if(main.commstore.containsKey(uuid)){
                        // The player joins the community storage that is already open, on the same
                        // terms as joining a personal one.
                        inv = main.commstore.get(uuid).getInventory();
                        ArrayList<UUID> players = main.commstore.get(uuid).getPlayers();
                        players.add(p.getUniqueId());
                        main.commstore.get(uuid).setPlayers(players);
                        p.openInventory(inv);
                        cooldown.add(p.getName());
                        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                            public void run() {
                                main.playerstore.put(p.getUniqueId(), uuid);
                                cooldown.remove(p.getName());

                            }
                        }, 20L);
                    }  else {
                        // A new ViewerStore starts with only this player.
                        ArrayList<UUID> players = new ArrayList<>();
                        // The GUI is built from the storage UUID, because there may be no player
                        // behind it.
                        players.add(p.getUniqueId());
                            if (main.storageui.containsKey(uuid)) {
                                // A StorageUi saved in main.storageui for this UUID builds the
                                // GUI; otherwise a new one is created below.
                                inv = main.storageui.get(uuid).GUI(uuid);
                                p.openInventory(inv);
                                main.commstore.put(uuid, new ViewerStore(inv, players));
                                Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                                    public void run() {
                                        main.playerstore.put(p.getUniqueId(), uuid);
                                        cooldown.remove(p.getName());

                                    }
                                }, 20L);
                            } else {
                                //create storage system
                                StorageUi ui = new StorageUi(main, plugin);
                                // A new StorageUi builds the GUI when none is saved for this
                                // community UUID.
                                inv = ui.GUI(uuid);
                                p.openInventory(inv);
                                main.commstore.put(uuid, new ViewerStore(inv, players));
                                Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                                    public void run() {
                                        main.playerstore.put(p.getUniqueId(), uuid);
                                        cooldown.remove(p.getName());

                                    }
                                }, 20L);
                            }

                    }


                }else {
                    // Cancelled so a player without massstore.commuse gets no other block
                    // behaviour from the click.
                    p.sendMessage(Utils.chat("&cYou dont have permission to use this terminal!"));
                    e.setCancelled(true);

                }

            }
        }

        //RIGHT CLICK IN AIR CODE
        if(e.getAction() == Action.RIGHT_CLICK_AIR) {
            // Right-clicking air with a storage paper pays out from its count. No hand or
            // stack-size check is made here, so the whole held stack carries the updated lore.
            if (p.getInventory().getItemInMainHand().getType() == Material.PAPER) {

                ItemStack stack = p.getInventory().getItemInMainHand();
                if (stack.hasItemMeta()) {
                    ItemMeta meta = stack.getItemMeta();
                    String display = meta.getDisplayName();
                    display = ChatColor.stripColor(display);
                    // This is the same tag test used for chest deposits: the stripped name must be
                    // "[PaperStore]", with at least two lore lines.
                    if (display.equals("[PaperStore]") && meta.getLore() != null && meta.getLore().size() > 1) {
                        List<String> lore = meta.getLore();
                        String mat = ChatColor.stripColor(lore.get(0));
                        // The lore value EXPERIENCE marks a paper that stores experience points
                        // rather than items. It is handled in the else branch.
                        if (!mat.equals("EXPERIENCE")) {
                            int h = 0;
                            int j = Integer.parseInt(ChatColor.stripColor(lore.get(1)));
                            // A count of zero only sends a message. Nothing is paid out and the
                            // lore is left unchanged.
                            if (j != 0){
                            Inventory inv = p.getInventory();
                            ItemStack payout;
                            // At most one stack (64 of most materials) is paid out per click. A
                            // count of 100 gives 64 and leaves 36, and a count of 30 gives 30 and
                            // leaves 0. Exactly a stack takes the else branch and leaves 0.
                            int max = Material.valueOf(mat).getMaxStackSize();
                            if (j - max < 0) {
                                payout = new ItemStack(Material.valueOf(mat), j);
                                h = j;
                                j = 0;
                            } else {
                                payout = new ItemStack(Material.valueOf(mat), max);
                                j = j - max;
                                h = max;
                            }
                            // Here the count is inserted back at index 1 explicitly, so it stays
                            // in place even if the lore has more lines.
                            lore.remove(1);
                            lore.add(1, Utils.chat("&6" + String.valueOf(j)));
                            meta.setLore(lore);
                            stack.setItemMeta(meta);
                            p.getInventory().setItemInMainHand(stack);

                            // firstEmpty returns -1 when no slot is empty. The payout is then
                            // dropped at the player's feet, even if some partial stacks could have
                            // taken part of it.
                            if (inv.firstEmpty() == -1) {
                                p.getWorld().dropItem(p.getLocation(), payout);
                                p.sendMessage(Utils.chat("&2" + String.valueOf(h) + " &b" + mat + " &2were dropped at your &4feet as your inventory was full!"));
                            } else {
                                // addItem may also merge the payout into partial stacks of the
                                // same material.
                                p.getInventory().addItem(payout);
                                p.sendMessage(Utils.chat("&b" + String.valueOf(h) + " &2" + mat + " &4was added &2to your inventory!"));
                            }
                        }else{
                            p.sendMessage(Utils.chat("&cYour item quantity is 0!"));
                            }
                        } else {
                            //xp stuff
                            int j = Integer.parseInt(ChatColor.stripColor(lore.get(1)));
                            if(j != 0){
                                // A per-player value in main.xpsetting is passed to requiredXp as
                                // its first argument. Players without an entry use 1, in the else
                                // branch.
                                if(main.xpsetting.containsKey(p.getUniqueId())){
                                    int h = main.xpsetting.get(p.getUniqueId());
                                    // requiredXp gets the setting, the player's current level and
                                    // the stored amount. Its result is treated as the amount left
                                    // on the paper, and -1 is treated as not having enough.
                                    double remaining = conversion.requiredXp(h, p.getLevel(), j);
                                    if(remaining != -1){
                                        // The player receives the difference. For example, a
                                        // stored 500 with a result of 300 gives 200 points, and
                                        // the paper then shows 300.
                                        int newxp = j - (int) remaining;
                                        j = (int) remaining;
                                        lore.remove(1);
                                        lore.add(Utils.chat("&6" + String.valueOf(j)));
                                        meta.setLore(lore);
                                        stack.setItemMeta(meta);
                                        p.getInventory().setItemInMainHand(stack);
                                        // giveExp adds raw experience points, not levels.
                                        p.giveExp(newxp);
                                    } else {
                                        //give them the exp left in j and set paper to 0
                                        p.sendMessage(Utils.chat("&4You &2did not have enough &4xp &2at your setting, you recieved the rest."));
                                        // On -1, the paper is set to 0 and the player gets
                                        // everything that was stored.
                                        lore.remove(1);
                                        lore.add(Utils.chat("&60"));
                                        meta.setLore(lore);
                                        stack.setItemMeta(meta);
                                        p.getInventory().setItemInMainHand(stack);
                                        p.giveExp(j);
                                    }

                                }else{
                                    // Same calculation as above, using the default setting of 1.
                                    double remaining = conversion.requiredXp(1, p.getLevel(), j);
                                    if(remaining != -1){
                                        int newxp = j - (int) remaining;
                                        j = (int) remaining;
                                        lore.remove(1);
                                        lore.add(Utils.chat("&6" + String.valueOf(j)));
                                        meta.setLore(lore);
                                        stack.setItemMeta(meta);
                                        p.getInventory().setItemInMainHand(stack);
                                        p.giveExp(newxp);
                                    } else {
                                        //give them the exp left in j and set paper to 0
                                        p.sendMessage(Utils.chat("&4You &2did not have enough &4xp &2at your setting, you recieved the rest."));
                                        lore.remove(1);
                                        lore.add(Utils.chat("&60"));
                                        meta.setLore(lore);
                                        stack.setItemMeta(meta);
                                        p.getInventory().setItemInMainHand(stack);
                                        p.giveExp(j);
                                    }
                                }
                            } else{
                                // An experience paper at zero only sends a message; nothing
                                // changes.
                                p.sendMessage(Utils.chat("&cYou do not have any xp to gather!"));
                            }



                        }


                    }


                }


            }
        }

    }

}
