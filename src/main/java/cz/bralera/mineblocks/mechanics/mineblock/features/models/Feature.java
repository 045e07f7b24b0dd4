/*
 * Immutable holder that pairs a feature with its FeatureMechanic.FeatureType, set once in the
 * constructor and read back through the getter.
 */
package cz.bralera.mineblocks.mechanics.mineblock.features.models;

import cz.bralera.mineblocks.mechanics.mineblock.features.FeatureMechanic;

public class Feature {
    private final FeatureMechanic.FeatureType featureType;

    public Feature(FeatureMechanic.FeatureType featureType) {
        this.featureType = featureType;
    }

    public FeatureMechanic.FeatureType getFeatureType() {
        return featureType;
    }
}
