package cz.bralera.common.abstraction;

import cz.bralera.common.CommonPlugin;
import cz.bralera.common.abstraction.model.IControllable;

import org.jetbrains.annotations.NotNull;

/**
 * Service base; unlike the mechanic base, its fields are private and only reachable through the
 * getters.
 */
public abstract class ACommonService<Plug extends CommonPlugin> implements IControllable {

    @NotNull
    private final Plug plugin;

    @NotNull
    private final String name;


    public ACommonService(@NotNull Plug plugin, @NotNull String name) {
        this.plugin = plugin;
        this.name = name;
    }


    @NotNull
    public Plug getPlugin() {
        return this.plugin;
    }

    /**
     * @return Name of the service
     */
    @NotNull
    public String getName() {
        return this.name;
    }

    /**
     * Hooks the service into the platform's events; the platform's service base overrides it.
     */
    protected void registerBukkitListener() {
    }

    protected void unregisterBukkitListener() {
    }
}
