// Stand-in for Bukkit 1.13.2's org.bukkit.event.inventory.InventoryMoveItemEvent.
package org.bukkit.event.inventory;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryMoveItemEvent extends Event implements Cancellable {
    private final ItemStack itemStack;
    private final Inventory destinationInventory;
    private boolean cancel;

    @Override
    public boolean isCancelled() {
        return cancel;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }

    /**
     * Unlike Bukkit, there is no source inventory, initiator or setItem to swap the moved stack.
     */
    public InventoryMoveItemEvent(ItemStack itemStack, Inventory destinationInventory) {
        this.itemStack = itemStack;
        this.destinationInventory = destinationInventory;
    }

    public ItemStack getItem() {
        return itemStack.clone();
    }

    public Inventory getDestination() {
        return destinationInventory;
    }
}
