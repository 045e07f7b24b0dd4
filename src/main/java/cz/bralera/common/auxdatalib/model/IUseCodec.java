package cz.bralera.common.auxdatalib.model;

import cz.bralera.common.auxdatalib.AuxCodec;
import cz.bralera.common.auxdatalib.AuxData;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

/**
 * Supply interface which handles encoding and decoding.
 * Supply using {@link AuxCodec} which handles all the annotations.
 */
public interface IUseCodec {

    /**
     * Called when class is done encoding its fields (.encode method).
     * Use this to prepare your data.
     *
     * @param target defaults to: {@link AuxData} as {@link AuxData.Type#JSON}
     */
    default void onClassEncode(@NotNull AuxData target) {

    }

    /**
     * Called when class is done decoding (.decode method).
     * <strong>Called implicitly from {@link AuxCodec#decodeClass(IUseCodec, AuxData)}</strong>
     * <p>
     * Use this to prepare your data.
     *
     * @param source defaults to: {@link AuxData} as {@link AuxData.Type#JSON}
     */
    default void onClassDecode(@NotNull AuxData source) {

    }

    /**
     * The data type used for encoding.
     *
     * @return Data type of this encode, as default {@link AuxData.Type#JSON}
     */
    @NotNull
    default AuxData.Type getDefaultDataType() {
        return AuxData.Type.JSON;
    }

    /**
     * @return Newly created {@link AuxData}.
     */
    @NotNull
    default AuxData encode() {
        // A fresh container is made on every call, with the type given by getDefaultDataType.
        AuxData data = getDefaultDataType().getSupplier().get();
        try {
            AuxCodec.encodeClass(this, data, null);
        } catch (Exception x) {
            x.printStackTrace();
        }
        return data;
    }

    /**
     * @param data Content data to decode from.
     */
    default void decode(@NotNull AuxData data) {
        AuxCodec.decodeClass(this, data);
    }

    /**
     * @param keys Keys of the encode patch
     * @return Newly created instance of data encoded with specific keys/values.
     */
    @NotNull
    default AuxData makePatch(String... keys) {
        AuxData patch = getDefaultDataType().getSupplier().get();
        // Only the named keys are written, so the patch holds a subset of the fields.
        AuxCodec.encodeClass(this, patch, Arrays.asList(keys));
        return patch;
    }

    /**
     * @param patch Patch to apply to this class
     */
    default void applyPatch(@NotNull AuxData patch) {
        // Applying a patch is a plain decode; keys absent from the patch keep their current values
        // via the adapters' defaults.
        this.decode(patch);
    }
}
