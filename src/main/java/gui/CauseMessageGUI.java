/*
 * Shows one cause's messages in a 54-slot menu, message n in slot n-1, with a back arrow and an
 * add item on the bottom row. The cause each player is viewing is stored by player id, so a later
 * click knows which list it refers to. That means open must run for a player before their clicks
 * mean anything. Clicks go on to the cause list, to chat editing for adding or replacing, or to
 * the removal prompt, and each gets the 1-based message number.
 */
package gui;

import death.LastWordsCause;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.Ghoul.LastWords.Main;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * One cause's messages, numbered as /lw list numbers them. A left click edits one by chat, a right
 * click asks to remove it.
 */
public class CauseMessageGUI extends EditorGUI {

    private static final int BACK_SLOT = 45;
    private static final int ADD_SLOT = 49;

    private final Map<UUID, LastWordsCause> causes = new HashMap<>();

    public CauseMessageGUI(Main plugin) {
        super(plugin);
    }

    public void open(Player player, LastWordsCause cause) {
        List<String> messages = plugin.getDeathMessageManager().getMessages(cause);
        Inventory inventory = create(player, 54, "&8Messages: " + cause.name());

        // Only the first 45 messages get a slot, because slot 45 starts the button row; later
        // messages are not shown.
        for (int i = 0; i < messages.size() && i < BACK_SLOT; i++) {
            inventory.setItem(i, item(Material.PAPER, "&f#" + (i + 1), messages.get(i),
                    "&aLeft click to edit", "&cRight click to remove"));
        }

        inventory.setItem(BACK_SLOT, item(Material.ARROW, "&7Back"));
        inventory.setItem(ADD_SLOT, item(Material.EMERALD, "&aAdd a message"));
        causes.put(player.getUniqueId(), cause);
        player.openInventory(inventory);
    }

    @Override
    protected void onClick(Player player, int slot, boolean rightClick) {
        LastWordsCause cause = causes.get(player.getUniqueId());

        if (slot == BACK_SLOT) {
            plugin.getCauseListGUI().open(player);
        } else if (slot == ADD_SLOT) {
            plugin.getChatEditManager().startAdd(player, cause);
        } else if (slot >= 0 && slot < BACK_SLOT && slot < plugin.getDeathMessageManager().getMessages(cause).size()) {
            if (rightClick) {
                plugin.getConfirmRemoveGUI().open(player, cause, slot + 1);
            } else {
                plugin.getChatEditManager().startSet(player, cause, slot + 1);
            }
        }
    }
}
