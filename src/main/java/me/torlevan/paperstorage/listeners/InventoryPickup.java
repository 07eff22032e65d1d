/*
 * Lets a player carry a paper "[PaperStore]" sheet that absorbs matching items picked up from the
 * ground into a count held in its lore. When a player picks up an item, the handler scans their
 * inventory for a single paper sheet whose stripped display name is "[PaperStore]" and whose first
 * lore line names the picked-up material. On a match it deletes the dropped item entity, cancels
 * the pickup and rewrites the sheet's count line with the added amount.
 */
package me.torlevan.paperstorage.listeners;

import java.util.List;

import me.torlevan.paperstorage.Main;
import me.torlevan.paperstorage.utils.Utils;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class InventoryPickup implements Listener {

    private Main main;
    private Main plugin;

    public InventoryPickup(Main main, Main plugin) {
        this.main = main;
        this.plugin = plugin;
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    @EventHandler
    public void onInventoryPickup(EntityPickupItemEvent e) {
        if (e.getEntity() instanceof Player) {
            Player p = (Player) e.getEntity();
            Inventory inv = p.getInventory();
            // A fresh single PAPER stack serves both as the material to search for and as the
            // replacement written back into the slot.
            ItemStack item = new ItemStack(Material.PAPER);
            if (inv.contains(item.getType())) {
                for (int i = 0; i < inv.getSize(); i++) {
                    // The count lives in the lore, so every sheet in a stack would carry the same
                    // total. Only a single sheet is used.
                    if (inv.getItem(i) != null && inv.getItem(i).getType() == item.getType() && inv.getItem(i).getAmount() == 1 && inv.getItem(i).hasItemMeta()) {
                        ItemMeta meta = inv.getItem(i).getItemMeta();
                        String check = meta.getDisplayName();
                        check = ChatColor.stripColor(check);
                        if (check.equals("[PaperStore]") && meta.getLore() != null && meta.getLore().size() > 1) {
                            List<String> lore = meta.getLore();
                            String mat = lore.get(0);
                            mat = ChatColor.stripColor(mat);
                            // Items carrying meta are ignored, so only plain items of the recorded
                            // material are absorbed.
                            if (mat.equals(e.getItem().getItemStack().getType().toString()) && !(e.getItem().getItemStack().hasItemMeta())) {
                                int amount = e.getItem().getItemStack().getAmount();
                                e.getItem().remove();
                                // Cancelling the pickup along with removing the entity keeps the
                                // item from also entering the player's inventory.
                                e.setCancelled(true);
                                // Adds the picked-up amount to the parsed count, for example 40
                                // stored plus a pickup of 3 becomes 43.
                                int j = Integer.parseInt(ChatColor.stripColor(lore.get(1)));
                                j = j + amount;
                                lore.remove(1);
                                lore.add(Utils.chat("&6" + String.valueOf(j)));
                                meta.setLore(lore);
                                item.setItemMeta(meta);
                                // The slot is replaced by the new one-sheet stack carrying the
                                // copied meta, keeping the sheet at amount 1.
                                inv.setItem(i, item);
                                p.updateInventory();
                                break;

                            }

                        }

                    }

                }

            }

        }
    }

}
