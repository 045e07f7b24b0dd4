/*
 * Base for server plugins. Bukkit's load, enable and disable callbacks time and log each phase
 * around the subclass hooks. On enable the subclass hook runs before the services and mechanics
 * controllers initialize; on disable the hook runs before they terminate. As a result, whatever
 * enable registers with the controllers gets initialized along with them.
 */
package cz.bralera.core.services;

import cz.bralera.common.CommonPlugin;
import cz.bralera.common.storagelib.AuxStorage;
import cz.bralera.common.storagelib.store.AStore;

import java.io.InputStream;
import java.util.Optional;

import org.apache.logging.log4j.Logger;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ServersidePlugin extends JavaPlugin implements CommonPlugin {

    private boolean pluginIsLoaded = false;

    @Override
    public void onLoad() {
        long curTime = System.currentTimeMillis();
        // ANSI escape sequences color the line, and the reset is appended to the class name
        // argument, so the color ends right after the name.
        getPluginLogger().info("\u001B[36m{} loading...", this.getClass().getSimpleName() + "\u001B[0m");
        load();
        getPluginLogger().info("\u001B[36m{} loaded in {}ms", this.getClass().getSimpleName() + "\u001B[0m", System.currentTimeMillis() - curTime);
    }

    @Override
    public void onEnable() {
        long curTime = System.currentTimeMillis();
        getPluginLogger().info("{} initializing...", this.getClass().getSimpleName());

        this.enable();

        // Either controller may be null, and then its step is skipped.
        if(this.getServicesController() != null) this.getServicesController().initializeAll();
        if(this.getMechanicsController() != null) this.getMechanicsController().initializeAll();

        getPluginLogger().info("{} initialized in {}ms", this.getClass().getSimpleName(), System.currentTimeMillis() - curTime);
        // Set only after both controllers have initialized, so it stays false if enable or an
        // initializer throws.
        pluginIsLoaded = true;
    }

    @Override
    public void onDisable() {
        long curTime = System.currentTimeMillis();
        getPluginLogger().info("\u001B[31m{} disabling...", this.getClass().getSimpleName() + "\u001B[0m");

        this.disable();

        if(this.getServicesController() != null) this.getServicesController().terminateAll();
        if(this.getMechanicsController() != null) this.getMechanicsController().terminateAll();

        getPluginLogger().info("\u001B[31m{} disabled in {}ms", this.getClass().getSimpleName() + "\u001B[0m", System.currentTimeMillis() - curTime);
    }

    public abstract void load();
    public abstract void enable();
    public abstract void disable();

    @Override
    public abstract AuxStorage getStorage();
    @Override
    public abstract Optional<AStore> getConfiguration();

    public abstract Logger getPluginLogger();

    /**
     * Získaní streamu resource souboru
     * @param path Cesta k souboru
     * @return stream resource souboru
     */
    @Override
    @Nullable
    public InputStream getResourceAsStream(@NotNull String path) {
        // Resolves the path against ServersidePlugin's class rather than the running subclass, so
        // a relative path is looked up in this class's package.
        return ServersidePlugin.class.getResourceAsStream(path);
    }

    public boolean isPluginIsLoaded() {
        return pluginIsLoaded;
    }
}
