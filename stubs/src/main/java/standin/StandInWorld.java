// Stand-in server: the one world, a map of blocks that are AIR until set.
package standin;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class StandInWorld implements World {
    private final StandInServer server;
    private final String name;
    private final Map<String, StandInBlock> blocks = new HashMap<>();

    StandInWorld(StandInServer server, String name) {
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public StandInBlock getBlockAt(int x, int y, int z) {
        StandInBlock block = blocks.get(x + " " + y + " " + z);
        return block != null ? block : new StandInBlock(this, x, y, z, Material.AIR, null);
    }

    /** Puts a new block in place and returns it; put brings back the block it replaced. */
    StandInBlock setBlock(int x, int y, int z, Material type, BlockFace facing) {
        StandInBlock block = new StandInBlock(this, x, y, z, type, facing);
        put(block);
        return block;
    }

    void put(StandInBlock block) {
        blocks.put(block.x + " " + block.y + " " + block.z, block);
    }

    @Override
    public Item dropItem(Location location, ItemStack item) {
        server.print("dropped " + Console.describe(item) + " at " + location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ());
        return new ItemEntity(item, location);
    }
}
