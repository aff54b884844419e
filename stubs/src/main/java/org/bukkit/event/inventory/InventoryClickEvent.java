// Stand-in for the Bukkit API.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;

/**
 * Takes the inventory and right-click flag directly, where Bukkit's derives them from its view and
 * click type.
 */
public class InventoryClickEvent {
    private final HumanEntity whoClicked;
    private final Inventory inventory;
    private final int rawSlot;
    private final boolean rightClick;
    private boolean cancelled;

    public InventoryClickEvent(HumanEntity whoClicked, Inventory inventory, int rawSlot, boolean rightClick) {
        this.whoClicked = whoClicked;
        this.inventory = inventory;
        this.rawSlot = rawSlot;
        this.rightClick = rightClick;
    }

    public HumanEntity getWhoClicked() { return whoClicked; }
    public Inventory getInventory() { return inventory; }
    public int getRawSlot() { return rawSlot; }
    public boolean isRightClick() { return rightClick; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
