package cz.bralera.common.abstraction;

import cz.bralera.common.CommonPlugin;
import cz.bralera.common.abstraction.model.IControllable;

import org.jetbrains.annotations.NotNull;

/**
 * Container of the mechanic.
 */
public abstract class ACommonMechanic<Plug extends CommonPlugin> implements IControllable {

    /**
     * Protected, so subclasses read the plugin directly instead of through the getter.
     */
    @NotNull
    protected final Plug plugin;

    @NotNull
    protected final String name;


    /**
     * Binds the mechanic to its owning plugin and name for its whole life; neither can be
     * reassigned.
     */
    public ACommonMechanic(@NotNull Plug plugin, @NotNull String name) {
        this.plugin = plugin;
        this.name = name;
    }


    @NotNull
    public Plug getPlugin() {
        return this.plugin;
    }

    /**
     * @return Name of the mechanic
     */
    @NotNull
    public String getName() {
        return this.name;
    }

    /**
     * Hooks the mechanic into the platform's events; the platform's mechanic base overrides it.
     */
    public void registerBukkitListener() {
    }

    public void unregisterBukkitListener() {
    }
}
