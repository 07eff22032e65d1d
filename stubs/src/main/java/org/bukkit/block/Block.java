// Stand-in for Bukkit 1.13.2's org.bukkit.block.Block.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public interface Block {
    Material getType();

    Location getLocation();

    Block getRelative(BlockFace face);

    BlockState getState();
}
