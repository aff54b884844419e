// Stand-in for the Bukkit API.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.*;
import org.yaml.snakeyaml.Yaml;

/** Reads plugin.yml: name, version, main and commands. */
public final class PluginDescriptionFile {
    private final Map<String, Object> map;

    /**
     * No check for name, version or main, which Bukkit requires.
     */
    public PluginDescriptionFile(InputStream stream) { map = new Yaml().load(stream); }

    public String getName() { return (String) map.get("name"); }
    public String getVersion() { return String.valueOf(map.get("version")); }
    public String getMain() { return (String) map.get("main"); }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, List<String>>> getCommands() { return (Map<String, Map<String, List<String>>>) map.getOrDefault("commands", Map.of()); }

}
