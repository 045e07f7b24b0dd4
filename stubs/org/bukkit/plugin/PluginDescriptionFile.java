// Stand-in for Bukkit's PluginDescriptionFile: name, version and main class from plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;

public class PluginDescriptionFile {

    private final String name;
    private final String version;
    private final String main;

    public PluginDescriptionFile(String name, String version, String main) {
        this.name = name;
        this.version = version;
        this.main = main;
    }

    /**
     * A missing name, version or main gives null here, while Bukkit throws
     * InvalidDescriptionException for them.
     */
    public PluginDescriptionFile(InputStream stream) {
        this(YamlConfiguration.loadConfiguration(new InputStreamReader(stream, StandardCharsets.UTF_8)));
    }

    private PluginDescriptionFile(YamlConfiguration yaml) {
        this(yaml.getString("name"), yaml.getString("version"), yaml.getString("main"));
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }
}
