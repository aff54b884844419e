package death;

import java.util.List;
import java.util.Random;

import me.Ghoul.LastWords.Main;

import org.bukkit.ChatColor;
import org.bukkit.Location;

/**
 * Keeps each cause's messages in messages.yml, read at every call so that a reload takes effect.
 * Message numbers start at 1, as /lw list shows them.
 */
public class DeathMessageManager {

    private final Main plugin;
    private final Random random = new Random();

    public DeathMessageManager(Main plugin) {
        this.plugin = plugin;
    }

    public List<String> getMessages(LastWordsCause cause) {
        return plugin.getMessagesConfig().getStringList(cause.name());
    }

    public void addMessage(LastWordsCause cause, String message) {
        List<String> messages = getMessages(cause);
        messages.add(message);
        save(cause, messages);
    }

    public boolean removeMessage(LastWordsCause cause, int index) {
        return change(cause, index, null);
    }

    public boolean setMessage(LastWordsCause cause, int index, String message) {
        return change(cause, index, message);
    }

    /**
     * One of the cause's messages at random, ready to send, or null when the cause has none.
     */
    public String getDeathMessage(DeathContext context) {
        List<String> messages = getMessages(context.cause());
        if (messages.isEmpty()) {
            return null;
        }

        return applyPlaceholders(messages.get(random.nextInt(messages.size())), context);
    }

    /**
     * Colours the & codes, then fills the placeholders. A missing killer or weapon reads "none".
     */
    public String applyPlaceholders(String text, DeathContext context) {
        Location location = context.location();

        return ChatColor.translateAlternateColorCodes('&', text)
                .replace("%player%", context.player().getName())
                .replace("%killer%", context.killerName() == null ? "none" : context.killerName())
                .replace("%weapon%", context.weaponName() == null ? "none" : context.weaponName())
                .replace("%cause%", context.cause().name())
                .replace("%world%", location.getWorld().getName())
                .replace("%x%", String.valueOf(location.getBlockX()))
                .replace("%y%", String.valueOf(location.getBlockY()))
                .replace("%z%", String.valueOf(location.getBlockZ()));
    }

    // A null message removes it.
    private boolean change(LastWordsCause cause, int index, String message) {
        List<String> messages = getMessages(cause);
        if (index < 1 || index > messages.size()) {
            return false;
        }

        if (message == null) {
            messages.remove(index - 1);
        } else {
            messages.set(index - 1, message);
        }

        save(cause, messages);
        return true;
    }

    private void save(LastWordsCause cause, List<String> messages) {
        plugin.getMessagesConfig().set(cause.name(), messages);
        plugin.saveMessagesFile();
    }
}
