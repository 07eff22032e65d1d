// Stand-in for Bukkit 1.13.2's org.bukkit.entity.Player.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, CommandSender, OfflinePlayer {
    void updateInventory();

    int getLevel();

    void giveExp(int amount);
}
