// Stand-in for Bukkit 1.13.2's org.bukkit.block.BlockState.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.material.MaterialData;

public interface BlockState {
    MaterialData getData();

    Location getLocation();
}
