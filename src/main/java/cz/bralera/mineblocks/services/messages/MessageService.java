/*
 * Service holding a single Messages instance: init loads it, reload simply calls init again, and
 * terminate has nothing to release. Loading fetches the YAML store from the plugin's storage and
 * hands its data to decode on that same Messages object, whose fields are marked with VariableKey
 * paths such as top.nobody.
 */
package cz.bralera.mineblocks.services.messages;

import cz.bralera.common.auxdatalib.AuxData;
import cz.bralera.common.auxdatalib.model.IUseCodec;
import cz.bralera.common.auxdatalib.model.meta.VariableKey;
import cz.bralera.core.abstraction.AServersideService;
import cz.bralera.mineblocks.MineBlocksPlugin;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;

/**
 * Loads the plugin's texts from messages.yaml, copying the shipped default on first start.
 */
public class MessageService extends AServersideService<MineBlocksPlugin> {

    private static final Logger log = LogManager.getLogger("MineBlocks");

    /**
     * Created once and final; load always works on this instance and never replaces it, so the
     * object returned by getMessages stays the one that reload updates.
     */
    private final Messages messages = new Messages();

    public MessageService(@NotNull MineBlocksPlugin plugin) {
        super(plugin, "Message Service");
    }

    @Override
    public void init() {
        messages.load(getPlugin());
    }

    @Override
    public void terminate() {

    }

    @Override
    public void reload() {
        init();
    }

    public Messages getMessages() {
        return messages;
    }

    public static class Messages implements IUseCodec {

        @VariableKey("top.nobody")
        private String topNobody = "Nobody";

        @VariableKey("top.nobody-value")
        private String topNobodyValue = "0";

        /**
         * On failure it logs and leaves the messages unchanged, like the settings do.
         */
        public void load(@NotNull MineBlocksPlugin plugin) {
            try {
                AuxData data = plugin.getStorage().provideYaml("resources", "messages.yaml", true).getData();
                // Null data means no file was read; returning early keeps the current values.
                if (data == null) {
                    log.error("Couldn't load messages [messages.yaml]");
                    return;
                }
                decode(data);
            } catch (Exception e) {
                // Catching here keeps a missing resource or unreadable file from escaping init.
                log.error("Couldn't provide messages", e);
            }
        }

        @Override
        public AuxData.@NotNull Type getDefaultDataType() {
            return AuxData.Type.YAML;
        }

        public String getTopNobody() {
            return topNobody;
        }

        public String getTopNobodyValue() {
            return topNobodyValue;
        }
    }
}
