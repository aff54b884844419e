package utils;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * bStats metrics, which the plugin jar shades into its own package.
 */
public class Metrics extends org.bstats.bukkit.Metrics {

    public Metrics(JavaPlugin plugin, int serviceId) {
        super(plugin, serviceId);
    }
}
