package cz.bralera.common;

import cz.bralera.common.abstraction.ControllerManager;
import cz.bralera.common.storagelib.AuxStorage;
import cz.bralera.common.storagelib.store.AStore;

import java.io.File;
import java.io.InputStream;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Plugin contract consumed by the mechanic and service bases; the two controller getters may
 * return null when a plugin has no such manager.
 */
public interface CommonPlugin {

    @Nullable
    ControllerManager getServicesController();

    @Nullable
    ControllerManager getMechanicsController();

    @NotNull
    File getDataFolder();

    /**
     * @return Auxiliary storage library for custom storages.
     */
    AuxStorage getStorage();

    /**
     * Configuration for this plugin.
     *
     * @return Store's config. {@link Optional#empty()} when not used for config.
     */
    Optional<AStore> getConfiguration();

    /**
     * Resource lookup by name; a null return is part of the contract, so callers must check it.
     */
    @Nullable
    InputStream getResourceAsStream(@NotNull String name);
}
