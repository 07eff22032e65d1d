// Stand-in for Bukkit 1.13.2's org.bukkit.material.Hopper: where a hopper points.
package org.bukkit.material;

import org.bukkit.block.BlockFace;

public class Hopper extends MaterialData {
    private BlockFace facing = BlockFace.DOWN;

    public void setFacingDirection(BlockFace face) {
        facing = face;
    }

    public BlockFace getFacing() {
        return facing;
    }
}
