// Stand-in for Bukkit 1.13.2's org.bukkit.configuration.MemorySection: dotted paths over ordered maps, with the root's defaults behind them.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {
    private final Map<String, Object> map = new LinkedHashMap<>();
    protected Configuration defaults;
    private final MemorySection root;
    private final String path;

    protected MemorySection() {
        root = this;
        path = "";
    }

    protected MemorySection(MemorySection parent, String key) {
        root = parent.root;
        path = parent.fullPath(key);
    }

    private String fullPath(String key) {
        return path.isEmpty() ? key : path + "." + key;
    }

    private static String lastKey(String path) {
        return path.substring(path.lastIndexOf('.') + 1);
    }

    /** The section that holds the last key of path; with make, the sections on the way are made. */
    private MemorySection holder(String path, boolean make) {
        MemorySection section = this;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = section.map.get(keys[i]);
            if (!(child instanceof MemorySection)) {
                if (!make) {
                    return null;
                }
                child = new MemorySection(section, keys[i]);
                section.map.put(keys[i], child);
            }
            section = (MemorySection) child;
        }
        return section;
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        // The deep flag is ignored and only this section's direct keys come back; Bukkit with deep
        // true also lists nested paths such as a.b.
        return new LinkedHashSet<>(map.keySet());
    }

    @Override
    public Object get(String path) {
        // An empty path looks up the key "" here, giving null or a default, whereas Bukkit returns
        // the section itself.
        MemorySection section = holder(path, false);
        Object value = section == null ? null : section.map.get(lastKey(path));
        if (value == null && root.defaults != null) {
            value = root.defaults.get(fullPath(path));
        }
        return value;
    }

    @Override
    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    @Override
    public void set(String path, Object value) {
        MemorySection section = holder(path, value != null);
        if (value == null) {
            if (section != null) {
                section.map.remove(lastKey(path));
            }
        } else {
            section.map.put(lastKey(path), value);
        }
    }

    @Override
    public ConfigurationSection createSection(String path) {
        MemorySection section = holder(path, true);
        MemorySection made = new MemorySection(section, lastKey(path));
        section.map.put(lastKey(path), made);
        return made;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }
}
