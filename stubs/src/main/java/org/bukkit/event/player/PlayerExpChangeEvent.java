// Stand-in for Bukkit 1.13.2's org.bukkit.event.player.PlayerExpChangeEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerExpChangeEvent extends PlayerEvent {
    private int exp;

    public PlayerExpChangeEvent(Player player, int expAmount) {
        super(player);
        exp = expAmount;
    }

    public int getAmount() {
        return exp;
    }

    public void setAmount(int amount) {
        exp = amount;
    }
}
