/*
 * Base for per-version server code: NMSService picks a subclass from Version, instantiates it and
 * stores that Version here, while @SinceVersion marks the protocol each method needs.
 */
package cz.bralera.core.services.nms;

import cz.bralera.core.services.nms.meta.SinceVersion;

import lombok.Getter;
import lombok.Setter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

public abstract class NMS {

    private static final Logger log = LogManager.getLogger("NMS");

    @Getter
    @Setter
    private Version version;

    @SinceVersion(protocol = 472)
    public void setCustomModelData(@NotNull ItemMeta itemMeta, int customModelData) {
        itemMeta.setCustomModelData(customModelData);
    }
}
