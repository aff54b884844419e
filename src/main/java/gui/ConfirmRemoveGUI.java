/*
 * Asks for confirmation before one message is deleted. Opening it stores the cause and 1-based
 * number per player id and shows a remove and a keep button. Remove asks the message manager to
 * delete that number and reports the result in chat behind the configured prefix. Either button
 * then reopens the cause's message menu, and other slots do nothing.
 */
package gui;

import death.LastWordsCause;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.Ghoul.LastWords.Main;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * Asks before a message is removed. Either answer goes back to the cause's messages.
 */
public class ConfirmRemoveGUI extends EditorGUI {

    private static final int CONFIRM_SLOT = 3;
    private static final int CANCEL_SLOT = 5;

    private final Map<UUID, Map.Entry<LastWordsCause, Integer>> targets = new HashMap<>();

    public ConfirmRemoveGUI(Main plugin) {
        super(plugin);
    }

    public void open(Player player, LastWordsCause cause, int number) {
        Inventory inventory = create(player, 9, "&8Remove " + cause.name() + " #" + number + "?");
        inventory.setItem(CONFIRM_SLOT, item(Material.LIME_WOOL, "&aRemove"));
        inventory.setItem(CANCEL_SLOT, item(Material.RED_WOOL, "&cKeep"));
        targets.put(player.getUniqueId(), Map.entry(cause, number));
        player.openInventory(inventory);
    }

    @Override
    protected void onClick(Player player, int slot, boolean rightClick) {
        Map.Entry<LastWordsCause, Integer> target = targets.get(player.getUniqueId());

        if (slot == CONFIRM_SLOT) {
            // removeMessage checks the number against the current list, so a number past its end
            // returns false and gives the "no longer exists" reply.
            boolean removed = plugin.getDeathMessageManager().removeMessage(target.getKey(), target.getValue());
            // If config.yml has no Formatting.Prefix, the built-in prefix is used.
            String prefix = plugin.getConfig().getString("Formatting.Prefix", "&8[&cLastWords&8]");
            player.sendMessage(colour(prefix + (removed
                    ? " &aRemoved message &f#" + target.getValue() + "&a."
                    : " &cThat message no longer exists.")));
        }

        if (slot == CONFIRM_SLOT || slot == CANCEL_SLOT) {
            plugin.getCauseMessageGUI().open(player, target.getKey());
        }
    }
}
