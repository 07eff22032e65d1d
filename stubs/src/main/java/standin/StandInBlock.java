// Stand-in server: one block of the world, with a wall sign's or hopper's facing, a sign's lines and a container's inventory.
package standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.inventory.Inventory;
import org.bukkit.material.Hopper;
import org.bukkit.material.MaterialData;

public class StandInBlock implements Block {
    private final StandInWorld world;
    final int x;
    final int y;
    final int z;
    final Material type;
    final BlockFace facing;
    String[] lines = {"", "", "", ""};
    final StandInInventory inventory;

    StandInBlock(StandInWorld world, int x, int y, int z, Material type, BlockFace facing) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.type = type;
        this.facing = facing;
        int size = type == Material.CHEST ? 27 : type == Material.HOPPER ? 5 : 0;
        inventory = size == 0 ? null : new StandInInventory(size, type == Material.CHEST ? "Chest" : "Item Hopper", getLocation());
    }

    @Override
    public Material getType() {
        return type;
    }

    @Override
    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    @Override
    public Block getRelative(BlockFace face) {
        return world.getBlockAt(x + face.getModX(), y + face.getModY(), z + face.getModZ());
    }

    @Override
    public BlockState getState() {
        if (type == Material.WALL_SIGN) {
            return new SignState();
        }
        return type == Material.CHEST ? new ChestState() : new State();
    }

    private class State implements BlockState {
        @Override
        public MaterialData getData() {
            if (type == Material.WALL_SIGN) {
                org.bukkit.material.Sign sign = new org.bukkit.material.Sign();
                sign.setFacingDirection(facing);
                return sign;
            }
            if (type == Material.HOPPER) {
                Hopper hopper = new Hopper();
                hopper.setFacingDirection(facing);
                return hopper;
            }
            return new MaterialData();
        }

        @Override
        public Location getLocation() {
            return StandInBlock.this.getLocation();
        }
    }

    private class SignState extends State implements Sign {
        @Override
        public String getLine(int index) {
            // A line is read from the block as it is now, not copied when getState was called as a
            // real sign snapshot is, so later changes to the block's lines show through an older
            // state.
            return lines[index];
        }
    }

    private class ChestState extends State implements Chest {
        @Override
        public Inventory getInventory() {
            return inventory;
        }
    }
}
