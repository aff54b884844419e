package utils;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Asks SpigotMC's update API for the newest version of a resource. The system property
 * lastwords.update-url replaces its base address.
 */
public class updatechecker {

    private final JavaPlugin plugin;
    private final int resourceId;

    public updatechecker(JavaPlugin plugin, int resourceId) {
        this.plugin = plugin;
        this.resourceId = resourceId;
    }

    /**
     * Hands the version to the consumer, off the main thread. A failed check only logs a warning.
     */
    public void getVersion(Consumer<String> consumer) {
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            String base = System.getProperty("lastwords.update-url", "https://api.spigotmc.org");

            try (Scanner scanner = new Scanner(new URL(base + "/legacy/update.php?resource=" + resourceId).openStream())) {
                if (scanner.hasNext()) {
                    consumer.accept(scanner.next());
                }
            } catch (IOException ex) {
                plugin.getLogger().warning("Unable to check for updates: " + ex);
            }
        });
    }
}
