/*
 * Registers this mechanic as a Bukkit listener on init and removes it on terminate. reload runs
 * terminate and then init. The nested FeatureType enum lists five feature kinds. Each pairs a
 * lowercase identifier with an icon Material, an Adventure Component display name and a one-entry
 * description list.
 */
package cz.bralera.mineblocks.mechanics.mineblock.features;

import cz.bralera.core.abstraction.AServersideMechanic;
import cz.bralera.mineblocks.MineBlocksPlugin;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.jetbrains.annotations.NotNull;

public class FeatureMechanic extends AServersideMechanic<MineBlocksPlugin> {

    public FeatureMechanic(@NotNull MineBlocksPlugin plugin) {
        super(plugin, "Feature Mechanic");
    }

    @Override
    public void init() {
        registerBukkitListener();
    }

    @Override
    public void terminate() {
        unregisterBukkitListener();
    }

    @Override
    public void reload() {
        // Unregistering first keeps the following init from registering the listener a second
        // time.
        terminate();
        init();
    }

    public enum FeatureType {
        /**
         * List.of builds an unmodifiable list, so callers cannot change a description in place.
         */
        VELOCITY("velocity", Material.STICK, Component.text("Velocity"), List.of(Component.text("Velocity"))),
        MONSTERS("monsters", Material.ZOMBIE_SPAWN_EGG, Component.text("Monsters"), List.of(Component.text("Monsters"))),
        TNT("tnt", Material.TNT, Component.text("TNT"), List.of(Component.text("TNT"))),
        LIGHTNING("lightning", Material.LIGHTNING_ROD, Component.text("Lightning"), List.of(Component.text("Lightning"))),
        RANDOM("random", Material.COMPASS, Component.text("Random"), List.of(Component.text("Random")));

        /**
         * A short lowercase key for each constant, separate from the enum's own name.
         */
        private final String identifier;
        /**
         * The item type used as the feature's icon.
         */
        private final Material material;
        private final Component displayName;
        private final List<Component> description;

        FeatureType(String identifier, Material material, Component displayName, List<Component> description) {
            this.identifier = identifier;
            this.material = material;
            this.displayName = displayName;
            this.description = description;
        }

        public String getIdentifier() {
            return identifier;
        }

        public Material getMaterial() {
            return material;
        }

        public Component getDisplayName() {
            return displayName;
        }

        public List<Component> getDescription() {
            return description;
        }
    }
}
