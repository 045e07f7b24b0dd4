/*
 * Base for the hologram backends: it keeps the shared hologram service and declares the per-player
 * join, quit and update hooks that each backend implements.
 */
package cz.bralera.core.services.hologram.hologram.abstraction;

import cz.bralera.core.services.hologram.HologramService;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public abstract class AHologram {

    /**
     * Source of the templates and the plugin that the backends use.
     */
    private final HologramService<?> hologramService;

    public AHologram(@NotNull HologramService<?> hologramService) {
        this.hologramService = hologramService;
    }

    public abstract void onJoin(Player player);

    public abstract void onQuit(Player player);

    public abstract void onUpdate(Player player);

    public HologramService<?> getHologramService() {
        return hologramService;
    }
}
