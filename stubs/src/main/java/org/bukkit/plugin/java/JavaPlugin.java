// Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.logging.*;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.*;
import org.bukkit.plugin.*;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private Logger logger;
    private FileConfiguration config;
    private boolean enabled;
    private final Map<String, PluginCommand> commands = new HashMap<>();

    /** Called by the stand-in server. */
    public void init(Server server, PluginDescriptionFile description, File dataFolder) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        logger = new Logger(getName(), null) {
            @Override
            public void log(LogRecord record) {
                server.getConsoleSender().sendMessage("[" + getName() + "] " + record.getLevel() + ": " + record.getMessage());
            }
        };
    }

    public void onEnable() {}
    public void onDisable() {}

    public void setEnabled(boolean enabled) {
        // Runs onEnable or onDisable on every call, where Bukkit runs them only when the state
        // changes.
        if (this.enabled = enabled) {
            onEnable();
        } else {
            onDisable();
        }
    }

    public boolean isEnabled() { return enabled; }
    public Server getServer() { return server; }
    public PluginDescriptionFile getDescription() { return description; }
    public String getName() { return description.getName(); }
    public File getDataFolder() { return dataFolder; }
    public Logger getLogger() { return logger; }

    /** The command of plugin.yml that has this name or alias, or null. */
    public PluginCommand getCommand(String name) {
        for (Map.Entry<String, Map<String, List<String>>> command : description.getCommands().entrySet()) {
            Map<String, List<String>> values = command.getValue() == null ? Map.of() : command.getValue();
            if (command.getKey().equalsIgnoreCase(name) || values.getOrDefault("aliases", List.of()).contains(name.toLowerCase())) {
                return commands.computeIfAbsent(command.getKey(), key -> new PluginCommand());
            }
        }
        return null;
    }

    public InputStream getResource(String filename) { return getClass().getClassLoader().getResourceAsStream(filename); }

    public void saveResource(String resourcePath, boolean replace) {
        File file = new File(dataFolder, resourcePath);
        // A resource absent from the jar fails, only when written, with a NullPointerException;
        // Bukkit throws IllegalArgumentException.
        try (InputStream in = getResource(resourcePath)) {
            if (replace || !file.exists()) {
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), in.readAllBytes());
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public void saveDefaultConfig() { saveResource("config.yml", false); }

    /** Reads config.yml from the data folder, with the one in the jar as its defaults. */
    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        // A jar lacking config.yml makes this throw, where Bukkit skips defaults; the reader uses
        // the platform charset, not UTF-8.
        config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(getResource("config.yml"))));
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }
}
