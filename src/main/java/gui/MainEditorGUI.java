/*
 * Opens the editor's nine-slot entry menu with a single book in slot 4. A click on that slot goes
 * on to the cause list, and clicks anywhere else do nothing.
 */
package gui;

import me.Ghoul.LastWords.Main;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * The editor's first menu. Its one item opens the cause list.
 */
public class MainEditorGUI extends EditorGUI {

    private static final int CAUSES_SLOT = 4;

    public MainEditorGUI(Main plugin) {
        super(plugin);
    }

    public void open(Player player) {
        Inventory inventory = create(player, 9, "&8LastWords Editor");
        inventory.setItem(CAUSES_SLOT, item(Material.BOOK, "&cDeath Causes", "&7Edit the messages of each cause."));
        player.openInventory(inventory);
    }

    @Override
    protected void onClick(Player player, int slot, boolean rightClick) {
        if (slot == CAUSES_SLOT) {
            plugin.getCauseListGUI().open(player);
        }
    }
}
