// Stand-in for Bukkit's PluginDescriptionFile: name, version, main class and soft dependencies from plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;

public class PluginDescriptionFile {

    private final String name;
    private final String version;
    private final String main;
    private final List<String> softDepend;

    public PluginDescriptionFile(String name, String version, String main) {
        this(name, version, main, List.of());
    }

    private PluginDescriptionFile(String name, String version, String main, List<String> softDepend) {
        this.name = name;
        this.version = version;
        this.main = main;
        this.softDepend = softDepend;
    }

    public PluginDescriptionFile(InputStream stream) {
        this(YamlConfiguration.loadConfiguration(new InputStreamReader(stream, StandardCharsets.UTF_8)));
    }

    private PluginDescriptionFile(YamlConfiguration yaml) {
        this(yaml.getString("name"), yaml.getString("version"), yaml.getString("main"), yaml.getStringList("softdepend"));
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

    public List<String> getSoftDepend() {
        return softDepend;
    }
}
