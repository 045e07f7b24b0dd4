package cz.bralera.common.storagelib.store;

import com.google.gson.JsonParser;

import cz.bralera.common.CommonPlugin;
import cz.bralera.common.auxdatalib.AuxData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.file.Files;

import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A YAML or JSON file under the plugin's data folder, read into an {@link AuxData}.
 */
public class AStore {

    //region fields
    @NotNull
    private final CommonPlugin plugin;

    /**
     * Folder of the shipped default in the plugin's resources, null for their root.
     */
    @Nullable
    private final String resourceRoot;

    /**
     * Relative to the plugin's data folder and may include subfolders.
     */
    @NotNull
    private final File file;

    private final boolean hasDefault;

    @NotNull
    private final AuxData.Type type;

    @Nullable
    private AuxData data;
    //endregion

    private AStore(@NotNull CommonPlugin plugin, @Nullable String resourceRoot, @NotNull String path, boolean hasDefault, @NotNull AuxData.Type type) {
        this.plugin = plugin;
        this.resourceRoot = resourceRoot;
        // Only the file name of this path is used to find the shipped default.
        this.file = new File(plugin.getDataFolder(), path);
        this.hasDefault = hasDefault;
        this.type = type;
    }

    @NotNull
    public static AStore makeYaml(@NotNull CommonPlugin plugin, @Nullable String resourceRoot, @NotNull String path, boolean hasDefault) {
        return new AStore(plugin, resourceRoot, path, hasDefault, AuxData.Type.YAML);
    }

    @NotNull
    public static AStore makeJson(@NotNull CommonPlugin plugin, @Nullable String resourceRoot, @NotNull String path, boolean hasDefault) {
        return new AStore(plugin, resourceRoot, path, hasDefault, AuxData.Type.JSON);
    }

    /**
     * Copies the shipped default when the file is missing (and there is one), then reads the file
     * if it exists.
     *
     * @return This store
     * @throws Exception When the default is not shipped, or the file can't be copied or read
     */
    @NotNull
    public AStore prepare() throws Exception {
        if (hasDefault && !file.exists()) {
            // With resourceRoot "resources" and path "x/messages.yaml", this gives
            // "/resources/messages.yaml". A null root gives "/messages.yaml".
            String resource = (resourceRoot == null ? "" : "/" + resourceRoot) + "/" + file.getName();
            try (InputStream in = plugin.getResourceAsStream(resource)) {
                // getResourceAsStream gives null for a missing resource.
                if (in == null) {
                    throw new FileNotFoundException("Default resource " + resource + " is missing");
                }
                // getAbsoluteFile ensures a bare file name still has a parent. Files.copy creates
                // no folders, so they are made first.
                file.getAbsoluteFile().getParentFile().mkdirs();
                // Files.copy throws if the target exists; the check above makes sure it is
                // missing.
                Files.copy(in, file.toPath());
            }
        }
        // Also reached when there is no default and the file is missing.
        if (!file.exists()) {
            // Clears data left over from an earlier prepare.
            data = null;
            return this;
        }
        if (type == AuxData.Type.YAML) {
            YamlConfiguration yaml = new YamlConfiguration();
            yaml.load(file);
            data = AuxData.of(yaml);
        } else {
            try (Reader reader = Files.newBufferedReader(file.toPath())) {
                // getAsJsonObject throws IllegalStateException when the top level is not an
                // object.
                data = AuxData.of(JsonParser.parseReader(reader).getAsJsonObject());
            }
        }
        return this;
    }

    /**
     * @return Data read by {@link #prepare()}, null when there was no file
     */
    @Nullable
    public AuxData getData() {
        return data;
    }
}
