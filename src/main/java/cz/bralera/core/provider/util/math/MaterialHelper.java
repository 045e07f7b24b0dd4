package cz.bralera.core.provider.util.math;

import org.bukkit.Material;

/**
 * Pomocné metody pro práci s materiály
 */
public class MaterialHelper {

    // Provede kontrolu, zda-li je předaný materiál "plot"
    public static boolean isFence(Material type){
        // Only the listed types count; iron bars are treated as a fence here, and any fence type
        // not listed returns false.
        switch (type){
            case OAK_FENCE:
            case ACACIA_FENCE:
            case DARK_OAK_FENCE:
            case IRON_BARS:
            case BIRCH_FENCE:
            case JUNGLE_FENCE:
            case SPRUCE_FENCE:
            case NETHER_BRICK_FENCE:
                return true;
            default:
                return false;
        }
    }

    // Provede kontrolu, zda-li je předaný materiál "brána plotu"
    public static boolean isFenceGate(Material type){
        // Matches any material whose name contains "gate" in any case, so it is a substring test,
        // not a fixed list.
        return type.name().toLowerCase().contains("gate");
    }

}
