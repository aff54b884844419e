/*
 * Builds a nine-slot menu with one paper item per cause, each at its ordinal slot and showing the
 * cause's current message count. A click on such a slot maps the slot back to the cause and opens
 * that cause's message menu.
 */
package gui;

import death.LastWordsCause;

import me.Ghoul.LastWords.Main;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * An item per cause, in the slot of its ordinal. A click opens its messages.
 */
public class CauseListGUI extends EditorGUI {

    public CauseListGUI(Main plugin) {
        super(plugin);
    }

    public void open(Player player) {
        // Nine slots hold the nine causes exactly, ordinals 0 to 8.
        Inventory inventory = create(player, 9, "&8Death Causes");

        for (LastWordsCause cause : LastWordsCause.values()) {
            int count = plugin.getDeathMessageManager().getMessages(cause).size();
            inventory.setItem(cause.ordinal(), item(Material.PAPER, "&c" + cause.name(), "&7Messages: &f" + count));
        }

        player.openInventory(inventory);
    }

    @Override
    protected void onClick(Player player, int slot, boolean rightClick) {
        // Raw slots from 9 up lie in the player's own inventory, and this bound drops them.
        if (slot >= 0 && slot < LastWordsCause.values().length) {
            plugin.getCauseMessageGUI().open(player, LastWordsCause.values()[slot]);
        }
    }
}
