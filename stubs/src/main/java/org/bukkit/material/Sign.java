// Stand-in for Bukkit 1.13.2's org.bukkit.material.Sign: a wall sign's facing.
package org.bukkit.material;

import org.bukkit.block.BlockFace;

public class Sign extends MaterialData {
    private BlockFace facing = BlockFace.NORTH;

    public void setFacingDirection(BlockFace face) {
        facing = face;
    }

    public BlockFace getAttachedFace() {
        return facing.getOppositeFace();
    }
}
