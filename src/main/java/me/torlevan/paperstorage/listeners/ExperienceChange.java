/*
 * Diverts experience a player picks up into a paper item that acts as a counter. The paper must
 * have exactly two lore lines, the first reading EXPERIENCE once colour codes are stripped. The
 * orb amount is added to the number on the second line, and the experience the player gains is set
 * to zero.
 */
package me.torlevan.paperstorage.listeners;

import java.util.List;

import me.torlevan.paperstorage.Main;
import me.torlevan.paperstorage.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ExperienceChange implements Listener {

    private Main main;
    private Main plugin;

    public ExperienceChange(Main main, Main plugin) {
        this.main = main;
        this.plugin = plugin;
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    @EventHandler
    public void onExperienceChange(PlayerExpChangeEvent e) {
        Player p = e.getPlayer();
        // Inventory.contains is a quick pre-check that skips the slot scan when the player holds
        // no paper at all.
        if (p.getInventory().contains(Material.PAPER)) {
            for (int i = 0; i < p.getInventory().getSize(); i++) {
                ItemStack item = p.getInventory().getItem(i);
                if (item != null) {
                    if (item.getType() == Material.PAPER) {
                        if (item.hasItemMeta()) {
                            ItemMeta meta = item.getItemMeta();
                            List<String> lore = meta.getLore();
                            // Requiring exactly two lore lines leaves ordinary or differently
                            // tagged paper untouched.
                            if (lore != null && lore.size() == 2) {
                                String mat = ChatColor.stripColor(lore.get(0));
                                if (mat.equals("EXPERIENCE")) {
                                    int j = e.getAmount();
                                    // The second line must be a plain integer after its colours
                                    // are stripped; any other text throws NumberFormatException
                                    // out of the handler, and the player keeps the experience.
                                    int h = Integer.parseInt(ChatColor.stripColor(lore.get(1)));
                                    // Example: a stored 250 plus an orb worth 7 gives 257, written
                                    // back in gold; a sum past Integer.MAX_VALUE wraps to a
                                    // negative number.
                                    h = h + j;
                                    lore.remove(1);
                                    lore.add(1, Utils.chat("&6" + String.valueOf(h)));
                                    meta.setLore(lore);
                                    item.setItemMeta(meta);
                                    p.getInventory().setItem(i, item);
                                    // Zeroing the amount stops the player from also gaining the
                                    // experience, and the return lets only the first matching
                                    // paper in slot order receive it.
                                    e.setAmount(0);
                                    return;
                                }
                            }
                        }
                    }
                }

            }
        }
    }
}
