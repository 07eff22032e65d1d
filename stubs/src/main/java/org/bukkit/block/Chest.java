// Stand-in for Bukkit 1.13.2's org.bukkit.block.Chest.
package org.bukkit.block;

import org.bukkit.inventory.InventoryHolder;

public interface Chest extends BlockState, InventoryHolder {
}
