/*
 * Handles each player death by resolving a death context, then swapping or suppressing the vanilla
 * death message according to config. It then sends the dying player a private recap, a title and a
 * sound. Config is read on every event, so changes apply without re-registering the listener. A
 * per-player map of last death times drives the anti-spam cooldown: it is checked before the
 * message is chosen and updated on every death that gets that far.
 */
package death;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.Ghoul.LastWords.Main;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class DeathListener implements Listener {

    private final Main plugin;
    private final DeathCauseResolver causeResolver;
    /**
     * Keyed by player UUID and held only in memory; this class only adds and reads entries, never
     * removes them.
     */
    private final Map<UUID, Long> lastDeathBroadcasts = new HashMap<>();

    public DeathListener(Main plugin) {
        this.plugin = plugin;
        this.causeResolver = new DeathCauseResolver();
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
    if (!plugin.getConfig().getBoolean("Settings.Enabled", true)) {
        return;
    }

    Player player = event.getEntity();

    if (plugin.getConfig().getBoolean("Settings.Allow-Bypass-Permission", false)
        && player.hasPermission("lastwords.bypass")) {
        return;
    }

    // A null context ends handling, leaving the vanilla message and skipping the recap, title and
    // sound.
    DeathContext context = causeResolver.resolve(player);

    if (context == null) {
        return;
    }

    boolean replaceVanilla = plugin.getConfig().getBoolean("Settings.Replace-Vanilla-Death-Message", true);
    boolean broadcastDeathMessages = plugin.getConfig().getBoolean("Settings.Broadcast-Death-Messages", true);
    // Anti-spam only matters when broadcasting is on, and it only affects the custom-message
    // branch below.
    boolean allowBroadcast = broadcastDeathMessages && !isAntiSpamBlocked(player);

    String customMessage = plugin.getDeathMessageManager().getDeathMessage(context);

    if (replaceVanilla && customMessage != null && !customMessage.isBlank()) {
        // Null suppresses the broadcast, so a death inside the cooldown sends no chat message.
        // Without a usable custom message, the vanilla text stays unless broadcasting is off.
        event.setDeathMessage(allowBroadcast ? customMessage : null);
    } else if (!broadcastDeathMessages) {
        event.setDeathMessage(null);
    }

    // Stamped even when the message was blocked, so with a 3 second cooldown, deaths at 0 s, 2 s
    // and 4 s block both later ones, since each is measured from the one before.
    lastDeathBroadcasts.put(player.getUniqueId(), System.currentTimeMillis());

    sendPrivateDeathRecap(context);
    sendDeathTitle(context);
    playDeathSound(player);
}

    private boolean isAntiSpamBlocked(Player player) {
        if (!plugin.getConfig().getBoolean("Anti-Spam.Enabled", true)) {
            return false;
        }

        int cooldownSeconds = plugin.getConfig().getInt("Anti-Spam.Same-Player-Cooldown-Seconds", 3);

        if (cooldownSeconds <= 0) {
            return false;
        }

        Long lastDeath = lastDeathBroadcasts.get(player.getUniqueId());

        if (lastDeath == null) {
            return false;
        }

        long elapsed = System.currentTimeMillis() - lastDeath;
        // Multiplied as long so large cooldowns cannot overflow int; 3 seconds becomes 3000 ms.
        long required = cooldownSeconds * 1000L;

        return elapsed < required;
    }

    private void sendPrivateDeathRecap(DeathContext context) {
        if (!plugin.getConfig().getBoolean("Settings.Private-Death-Recap", true)) {
            return;
        }

        // Both this flag and Settings.Private-Death-Recap must be true; either one turns the recap
        // off.
        if (!plugin.getConfig().getBoolean("Death-Recap.Enabled", true)) {
            return;
        }

        Player player = context.getPlayer();

        List<String> recapLines = plugin.getConfig().getStringList("Death-Recap.Message");

        if (recapLines == null || recapLines.isEmpty()) {
            return;
        }

        for (String line : recapLines) {
            if (line == null) {
                continue;
            }

            String parsed = plugin.getDeathMessageManager().applyPlaceholders(line, context);
            player.sendMessage(parsed);
        }
    }

    private void sendDeathTitle(DeathContext context) {
        if (!plugin.getConfig().getBoolean("Titles.Enabled", false)) {
            return;
        }

        Player player = context.getPlayer();

        String title = plugin.getConfig().getString("Titles.Title", "&cYou Died");
        String subtitle = plugin.getConfig().getString("Titles.Subtitle", "&7%cause%");

        title = plugin.getDeathMessageManager().applyPlaceholders(title, context);
        subtitle = plugin.getDeathMessageManager().applyPlaceholders(subtitle, context);

        // Title timings are in ticks, so the defaults 10, 40 and 20 mean half a second in, two
        // seconds shown and one second out.
        int fadeIn = plugin.getConfig().getInt("Titles.Fade-In", 10);
        int stay = plugin.getConfig().getInt("Titles.Stay", 40);
        int fadeOut = plugin.getConfig().getInt("Titles.Fade-Out", 20);

        player.sendTitle(title, subtitle, fadeIn, stay, fadeOut);
    }

    private void playDeathSound(Player player) {
        if (!plugin.getConfig().getBoolean("Sounds.Enabled", false)) {
            return;
        }

        String soundName = plugin.getConfig().getString("Sounds.Death-Sound", "ENTITY_WITHER_DEATH");

        if (soundName == null || soundName.isBlank()) {
            return;
        }

        Sound sound;

        try {
            // Uppercased so a lowercase name in config still matches; a name that matches nothing
            // is logged and the sound skipped.
            sound = Sound.valueOf(soundName.toUpperCase());
        } catch (IllegalArgumentException ex) {
            plugin.getLogger().warning("Invalid sound in config.yml: " + soundName);
            return;
        }

        float volume = (float) plugin.getConfig().getDouble("Sounds.Volume", 1.0);
        float pitch = (float) plugin.getConfig().getDouble("Sounds.Pitch", 1.0);

        player.playSound(player.getLocation(), sound, volume, pitch);
    }
}
