/*
 * Creates configuration stores for the plugin instance given at construction: each provide method
 * builds a YAML or JSON AStore through its factory and returns it only after prepare(), passing on
 * any exception either step throws.
 */
package cz.bralera.common.storagelib;

import cz.bralera.common.CommonPlugin;
import cz.bralera.common.storagelib.store.AStore;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AuxStorage {

    @NotNull
    private final CommonPlugin instance;

    public AuxStorage(@NotNull CommonPlugin instance) {
        this.instance = instance;
    }

    @NotNull
    public AStore provideYaml(@Nullable String resourceRoot, @NotNull String path, boolean hasDefault) throws Exception {
        return AStore.makeYaml(instance, resourceRoot, path, hasDefault).prepare();
    }


    @NotNull
    public AStore provideJson(@Nullable String resourceRoot, @NotNull String path, boolean hasDefault) throws Exception {
        return AStore.makeJson(instance, resourceRoot, path, hasDefault).prepare();
    }

}
