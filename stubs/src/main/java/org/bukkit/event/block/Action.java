// Stand-in for Bukkit 1.13.2's org.bukkit.event.block.Action.
package org.bukkit.event.block;

public enum Action {
    RIGHT_CLICK_BLOCK, RIGHT_CLICK_AIR, LEFT_CLICK_BLOCK, LEFT_CLICK_AIR, PHYSICAL
}
