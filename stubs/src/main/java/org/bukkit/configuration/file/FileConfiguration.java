// Stand-in for Bukkit's FileConfiguration: a YAML file read with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {

    private FileConfiguration(Map<?, ?> values) {
        super(values);
    }

    public static FileConfiguration load(File file) {
        try (InputStream in = Files.newInputStream(file.toPath())) {
            Map<?, ?> values = new Yaml().load(in);
            return new FileConfiguration(values == null ? Map.of() : values);
        } catch (IOException e) {
            // Bukkit's YamlConfiguration.loadConfiguration logs a failed read and returns an empty
            // configuration rather than throwing.
            throw new UncheckedIOException(e);
        }
    }
}
