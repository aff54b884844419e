// Stand-in for the Bukkit API.
package org.bukkit.configuration.file;

import java.io.*;
import java.util.*;

/** Values in nested maps, reached by dotted paths. The defaults answer a get that has no default of its own. */
public abstract class FileConfiguration {
    Map<String, Object> root = new LinkedHashMap<>();
    FileConfiguration defaults;

    public Object get(String path, Object def) {
        Object node = root;
        for (String key : path.split("\\.")) {
            node = node instanceof Map<?, ?> map ? map.get(key) : null;
        }
        return node == null ? def : node;
    }

    public Object get(String path) { return get(path, defaults == null ? null : defaults.get(path)); }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> map = root;
        for (int i = 0; i < keys.length - 1; i++) {
            map = (Map<String, Object>) map.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
        }
        map.put(keys[keys.length - 1], value);
        map.values().remove(null);
    }

    public boolean isSet(String path) { return get(path, null) != null; }
    public void setDefaults(FileConfiguration defaults) { this.defaults = defaults; }

    public void addDefault(String path, Object value) {
        defaults = defaults == null ? new YamlConfiguration() : defaults;
        defaults.set(path, value);
    }

    public String getString(String path) { return Objects.toString(get(path), null); }
    public String getString(String path, String def) { return Objects.toString(get(path, def), null); }
    public boolean getBoolean(String path, boolean def) { return get(path, def) instanceof Boolean value ? value : def; }
    public int getInt(String path, int def) { return get(path, def) instanceof Number value ? value.intValue() : def; }
    public double getDouble(String path, double def) { return get(path, def) instanceof Number value ? value.doubleValue() : def; }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> values) {
            // Any non-null element becomes text here, while Bukkit keeps only strings and
            // primitive wrappers.
            values.stream().filter(Objects::nonNull).forEach(value -> list.add(value.toString()));
        }
        return list;
    }

    public abstract void save(File file) throws IOException;
}
