// Stand-in for Bukkit's ConfigurationSection: values of a YAML tree read by dotted path.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConfigurationSection {

    private final Map<?, ?> values;

    public ConfigurationSection(Map<?, ?> values) {
        this.values = values;
    }

    public Object get(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map<?, ?> map)) {
                return null;
            }
            value = map.get(key);
        }
        return value;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : String.valueOf(value);
    }

    public int getInt(String path) {
        return get(path) instanceof Number number ? number.intValue() : 0;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> values) {
            // Every item becomes text here, nulls and nested maps included, whereas Bukkit keeps
            // only strings and primitive wrapper values.
            values.forEach(value -> list.add(String.valueOf(value)));
        }
        return list;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> map ? new ConfigurationSection(map) : null;
    }

    /**
     * With deep, the values of inner sections too, keyed by their dotted path ("Errors.NoPlayer").
     */
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> result = new LinkedHashMap<>();
        values.forEach((key, value) -> {
            result.put(String.valueOf(key), value instanceof Map<?, ?> map ? new ConfigurationSection(map) : value);
            if (deep && value instanceof Map<?, ?> map) {
                new ConfigurationSection(map).getValues(true).forEach((path, inner) -> result.put(key + "." + path, inner));
            }
        });
        return result;
    }
}
