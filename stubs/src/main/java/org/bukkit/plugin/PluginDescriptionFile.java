// Stand-in for Bukkit's PluginDescriptionFile: the name, main class, version and commands of a
// plugin.yml, read with SnakeYAML.
package org.bukkit.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {

    private final String name;
    private final String main;
    private final String version;
    private final List<String> commands = new ArrayList<>();

    public PluginDescriptionFile(URL pluginYml) throws IOException {
        try (InputStream in = pluginYml.openStream()) {
            Map<String, Object> yml = new Yaml().load(in);
            // A missing key becomes the text "null" here, whereas Bukkit rejects a plugin.yml
            // without a name, main or version.
            name = String.valueOf(yml.get("name"));
            main = String.valueOf(yml.get("main"));
            version = String.valueOf(yml.get("version"));
            if (yml.get("commands") instanceof Map<?, ?> map) {
                map.keySet().forEach(command -> commands.add(String.valueOf(command)));
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getMain() {
        return main;
    }

    public String getVersion() {
        return version;
    }

    public List<String> getCommands() {
        return commands;
    }
}
