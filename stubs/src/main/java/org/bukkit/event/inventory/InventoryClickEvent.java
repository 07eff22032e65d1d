// Stand-in for Bukkit 1.13.2's org.bukkit.event.inventory.InventoryClickEvent: raw slots below the top size are the top inventory's.
package org.bukkit.event.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {
    private final int rawSlot;
    private final ClickType click;

    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click) {
        super(view);
        this.rawSlot = rawSlot;
        this.click = click;
    }

    public ClickType getClick() {
        return click;
    }

    public Inventory getClickedInventory() {
        // A negative raw slot, as for a click outside the window, gives the top inventory here,
        // whereas Bukkit gives null.
        return rawSlot < getInventory().getSize() ? getInventory() : getView().getBottomInventory();
    }

    public int getSlot() {
        // Slots in the bottom inventory are a plain offset here, whereas Bukkit remaps the player
        // inventory so the hotbar is 0 to 8.
        return rawSlot < getInventory().getSize() ? rawSlot : rawSlot - getInventory().getSize();
    }

    public ItemStack getCurrentItem() {
        ItemStack item = getClickedInventory().getItem(getSlot());
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    public ItemStack getCursor() {
        return getWhoClicked().getItemOnCursor();
    }
}
