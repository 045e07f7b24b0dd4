/*
 * Registers a server-side mechanic named "Particle Mechanic" with the plugin; its init, terminate
 * and reload hooks are all empty, so enabling or reloading it does nothing.
 */
package cz.bralera.mineblocks.mechanics.particle;

import cz.bralera.core.abstraction.AServersideMechanic;
import cz.bralera.mineblocks.MineBlocksPlugin;

import org.jetbrains.annotations.NotNull;

public class ParticleMechanic extends AServersideMechanic<MineBlocksPlugin> {
    public ParticleMechanic(@NotNull MineBlocksPlugin plugin) {
        super(plugin, "Particle Mechanic");
    }

    @Override
    public void init() {

    }

    @Override
    public void terminate() {

    }

    @Override
    public void reload() {

    }
}
