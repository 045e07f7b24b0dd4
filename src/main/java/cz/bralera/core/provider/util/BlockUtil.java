package cz.bralera.core.provider.util;

import org.bukkit.Location;
import org.jetbrains.annotations.NotNull;

public class BlockUtil {

    /**
     * @return A new location in the middle of the block the given location lies in.
     */
    @NotNull
    public static Location toCenterLocation(@NotNull Location location) {
        // Block coordinates are floored, so x -0.3 lies in block -1 and centres at -0.5. Yaw and
        // pitch are reset to 0.
        return new Location(location.getWorld(), location.getBlockX() + 0.5, location.getBlockY() + 0.5, location.getBlockZ() + 0.5);
    }
}
