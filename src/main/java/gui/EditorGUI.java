/*
 * Each menu subclass is its own listener with its own map from player id to the inventory it last
 * created for that player. A menu therefore reacts only to its own inventory, and a newer create
 * for the same player replaces the older entry. Subclasses build the inventory with create, fill
 * it with item and open it. The click handler then passes on the raw slot and the right-click
 * flag.
 */
package gui;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.Ghoul.LastWords.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * What the editor's inventories share. A click in the inventory that one last opened for a player
 * is cancelled, so no item can be taken, and handed to onClick.
 */
public abstract class EditorGUI implements Listener {

    protected final Main plugin;
    private final Map<UUID, Inventory> inventories = new HashMap<>();

    protected EditorGUI(Main plugin) {
        this.plugin = plugin;
    }

    protected Inventory create(Player player, int size, String title) {
        // The inventory has no holder; clicks are matched by the stored reference, not by its
        // title.
        Inventory inventory = Bukkit.createInventory(null, size, colour(title));
        inventories.put(player.getUniqueId(), inventory);
        return inventory;
    }

    protected abstract void onClick(Player player, int slot, boolean rightClick);

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // A player this menu never created an inventory for gets null from the map, and
        // equals(null) is false, so the click is skipped.
        if (!(event.getWhoClicked() instanceof Player player)
                || !event.getInventory().equals(inventories.get(player.getUniqueId()))) {
            return;
        }

        event.setCancelled(true);
        onClick(player, event.getRawSlot(), event.isRightClick());
    }

    protected static ItemStack item(Material material, String name, String... lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(colour(name));
        meta.setLore(Arrays.stream(lore).map(EditorGUI::colour).toList());
        item.setItemMeta(meta);
        return item;
    }

    protected static String colour(String message) {
        return ChatColor.translateAlternateColorCodes('&', message);
    }
}
