// Stand-in server: a stack lying in the world.
package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class ItemEntity implements Item {
    private final UUID id = UUID.randomUUID();
    private final ItemStack stack;
    private final Location location;

    ItemEntity(ItemStack stack, Location location) {
        this.stack = stack;
        this.location = location;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public void remove() {
        // The stand-in keeps no list of stacks on the ground, so there is nothing to take away.
    }

    @Override
    public ItemStack getItemStack() {
        return stack;
    }
}
