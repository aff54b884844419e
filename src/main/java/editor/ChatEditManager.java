/*
 * Runs a one-line chat prompt for the death message editor. startAdd or startSet records a session
 * and closes the inventory. The player's next chat line is swallowed and its session removed, then
 * handed to the main thread. There the line either adds or replaces a message for the cause, and
 * the cause's GUI is reopened. cancel drops a session early.
 */
package editor;

import death.LastWordsCause;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.Ghoul.LastWords.Main;
import me.Ghoul.LastWords.editor.EditType;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Captures a player's next chat line as a death message edit. Each player has at most one pending
 * session, keyed by UUID. The map is concurrent, as chat events arrive off the server thread.
 */
public class ChatEditManager implements Listener {

    private final Main plugin;
    private final Map<UUID, EditSession> sessions = new ConcurrentHashMap<UUID, EditSession>();

    public ChatEditManager(Main plugin) {
        this.plugin = plugin;
    }

    public void startAdd(Player player, LastWordsCause cause) {
        // -1 fills the index slot, which only SET sessions read. put overwrites, so starting an
        // edit discards any unfinished earlier one.
        sessions.put(player.getUniqueId(), new EditSession(cause, EditType.ADD, -1));

        // Closing the GUI lets the player reach the chat box.
        player.closeInventory();

        player.sendMessage(prefix() + " §7Type the new death message in chat.");
        player.sendMessage(prefix() + " §7Use placeholders like §f%player%§7, §f%killer%§7, §f%weapon%§7.");
        player.sendMessage(prefix() + " §7Type §ccancel §7to stop.");
    }

    public void startSet(Player player, LastWordsCause cause, int index) {
        sessions.put(player.getUniqueId(), new EditSession(cause, EditType.SET, index));

        player.closeInventory();

        player.sendMessage(prefix() + " §7Type the replacement message for §f"
                + cause.name() + " #" + index + "§7.");
        player.sendMessage(prefix() + " §7Type §ccancel §7to stop.");
    }

    public boolean isEditing(Player player) {
        return player != null && sessions.containsKey(player.getUniqueId());
    }

    public void cancel(Player player) {
        if (player == null) {
            return;
        }

        // The notice is sent even when no session was pending.
        sessions.remove(player.getUniqueId());
        player.sendMessage(prefix() + " §cMessage editing cancelled.");
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();

        if (!sessions.containsKey(player.getUniqueId())) {
            return;
        }

        // Cancelling keeps the typed line out of public chat.
        event.setCancelled(true);

        // Removing before scheduling means only this one line is consumed; later lines chat
        // normally.
        EditSession session = sessions.remove(player.getUniqueId());
        String message = event.getMessage();

        // This handler runs asynchronously, so the edit and the GUI reopen are moved onto the main
        // server thread.
        Bukkit.getScheduler().runTask(plugin, () -> {
            // The player may have quit before the task runs.
            if (!player.isOnline()) {
                return;
            }

            // Case is ignored, so CANCEL also stops; no GUI is reopened on cancel.
            if (message.equalsIgnoreCase("cancel")) {
                player.sendMessage(prefix() + " §cMessage editing cancelled.");
                return;
            }

            // The session is already gone, so blank input ends the edit; the GUI reopens without a
            // new prompt.
            if (message.trim().isEmpty()) {
                player.sendMessage(prefix() + " §cMessage cannot be empty.");
                plugin.getCauseMessageGUI().open(player, session.getCause());
                return;
            }

            if (session.getType() == EditType.ADD) {
                plugin.getDeathMessageManager().addMessage(session.getCause(), message);

                player.sendMessage(prefix() + " §aAdded new message to §f"
                        + session.getCause().name() + "§a.");
            } else if (session.getType() == EditType.SET) {
                // The index was fixed when startSet ran, and the list may have changed since; a
                // false result is reported as a failure.
                boolean updated = plugin.getDeathMessageManager().setMessage(
                        session.getCause(),
                        session.getIndex(),
                        message
                );

                if (updated) {
                    player.sendMessage(prefix() + " §aUpdated message §f#"
                            + session.getIndex() + "§a.");
                } else {
                    player.sendMessage(prefix() + " §cCould not update that message. It may no longer exist.");
                }
            }

            // Reached after ADD or SET, returning the player to the same cause's GUI.
            plugin.getCauseMessageGUI().open(player, session.getCause());
        });
    }

    private String prefix() {
        // Read from the config on every call, so a reload changes the prefix without rebuilding
        // this object.
        return colour(plugin.getConfig().getString("Formatting.Prefix", "&8[&cLastWords&8]"));
    }

    private String colour(String message) {
        // & codes become colour codes; null yields an empty string.
        return ChatColor.translateAlternateColorCodes('&', message == null ? "" : message);
    }
}
