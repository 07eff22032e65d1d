// Stand-in server: one inventory (a chest, a hopper, a window or a player's 36 slots) as a real 1.13 server keeps it.
package standin;

import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandInInventory implements PlayerInventory {
    private final ItemStack[] items;
    private final String title;
    private final Location location;
    /** The selected hotbar slot, for a player's inventory. */
    int heldSlot;

    public StandInInventory(int size, String title, Location location) {
        items = new ItemStack[size];
        this.title = title;
        this.location = location;
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType() == Material.AIR || item.getAmount() <= 0 ? null : item.clone();
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            ItemStack stack = stacks[i];
            int amount = stack.getAmount();
            // The first pass tops up similar stacks, the second fills empty slots.
            for (int pass = 0; pass < 2; pass++) {
                for (int slot = 0; slot < items.length && amount > 0; slot++) {
                    if (pass == 1 && items[slot] == null) {
                        items[slot] = stack.clone();
                        items[slot].setAmount(0);
                    }
                    if (stack.isSimilar(items[slot])) {
                        int put = Math.max(0, Math.min(amount, stack.getMaxStackSize() - items[slot].getAmount()));
                        items[slot].setAmount(items[slot].getAmount() + put);
                        amount -= put;
                    }
                }
            }
            if (amount > 0) {
                ItemStack rest = stack.clone();
                rest.setAmount(amount);
                left.put(i, rest);
            }
        }
        return left;
    }

    @Override
    public HashMap<Integer, ItemStack> removeItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            ItemStack wanted = stacks[i].clone();
            int amount = wanted.getAmount();
            for (int slot = 0; slot < items.length && amount > 0; slot++) {
                if (wanted.isSimilar(items[slot])) {
                    int take = Math.min(amount, items[slot].getAmount());
                    items[slot].setAmount(items[slot].getAmount() - take);
                    if (items[slot].getAmount() == 0) {
                        items[slot] = null;
                    }
                    amount -= take;
                }
            }
            if (amount > 0) {
                wanted.setAmount(amount);
                left.put(i, wanted);
            }
        }
        return left;
    }

    @Override
    public void remove(ItemStack item) {
        for (int slot = 0; slot < items.length; slot++) {
            if (item.equals(items[slot])) {
                items[slot] = null;
            }
        }
    }

    @Override
    public ItemStack[] getContents() {
        return items.clone();
    }

    @Override
    public void setContents(ItemStack[] stacks) {
        if (stacks.length > items.length) {
            throw new IllegalArgumentException("Invalid inventory size; expected " + items.length + " or less");
        }
        for (int slot = 0; slot < items.length; slot++) {
            setItem(slot, slot < stacks.length ? stacks[slot] : null);
        }
    }

    @Override
    public boolean contains(Material material) {
        for (ItemStack item : items) {
            if (item != null && item.getType() == material) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean containsAtLeast(ItemStack item, int amount) {
        int found = 0;
        for (ItemStack here : items) {
            if (item.isSimilar(here)) {
                found += here.getAmount();
            }
        }
        return found >= amount;
    }

    @Override
    public int firstEmpty() {
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot] == null) {
                return slot;
            }
        }
        return -1;
    }

    @Override
    public void clear() {
        Arrays.fill(items, null);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public ItemStack getItemInMainHand() {
        ItemStack held = items[heldSlot];
        return held == null ? new ItemStack(Material.AIR) : held;
    }

    @Override
    public void setItemInMainHand(ItemStack item) {
        setItem(heldSlot, item);
    }
}
