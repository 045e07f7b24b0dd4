package cz.bralera.common.auxdatalib;

import com.google.common.reflect.TypeToken;

import cz.bralera.common.auxdatalib.model.IUseCodec;
import cz.bralera.common.auxdatalib.model.VarTypes;
import cz.bralera.common.auxdatalib.model.meta.VariableKey;
import cz.bralera.common.auxdatalib.model.meta.VariableType;
import cz.bralera.common.mth.tuples.Pair;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.Nullable;

/**
 * Static class which serves for encoding classes into the {@link AuxData}
 */
public abstract class AuxCodec {

    //region fields
    private static final Logger log = LogManager.getLogger(AuxCodec.class);
    //endregion


    /**
     * STATIC
     * <p>
     * Statically encodes class into {@link AuxData}
     * Class is encoded with {@link VariableKey} and {@link VariableType} annotations.
     * <p>
     * By default, it's using types to encode specific types down to the {@link AuxData}.
     * <p>
     * The class gets an additional callback after its fields are encoded with {@link IUseCodec#onClassEncode(AuxData)}
     * and after its fields are decoded with {@link IUseCodec#onClassDecode(AuxData)}
     * (this method is implicitly called with decode method)
     *
     * @param <T> Generic type which implements {@link IUseCodec}
     * @param toEncode Object to encode (nothing is done when null)
     * @param onto Object to encode onto (nothing is done when null)
     * @param keys Keys to encode only. If defined, only those will be included in the patch.
     */
    public static <T extends IUseCodec> void encodeClass(@Nullable T toEncode, @Nullable AuxData onto, @Nullable List<String> keys) {
        // Null target or source is a silent no-op, not an error, and the encode callback is
        // skipped too.
        if (toEncode == null || onto == null) {
            return;
        }
        for (Field declaredField : toEncode.getClass().getDeclaredFields()) {
            try {
                // Transient fields are never encoded, even when annotated.
                if (Modifier.isTransient(declaredField.getModifiers())) {
                    continue;
                }
                Pair<VariableKey, VariableType> metaPair = Statics.getFieldMeta(declaredField);

                // Only fields carrying a key annotation take part; the type annotation alone is
                // not enough.
                if (metaPair.getFirst() == null) {
                    continue;
                }
                String varKey = metaPair.getFirst().value();
                // A null key list means encode everything; an empty list encodes no fields but
                // still runs the callback.
                if (keys != null && !keys.contains(varKey)) {
                    continue;
                }
                // An explicit type annotation wins; otherwise the first enum constant whose
                // accepted types fit the field's class is used.
                VarTypes varType = metaPair.getSecond() != null ? metaPair.getSecond().value() : VarTypes.byAcceptedType(declaredField.getType());
                // Placeholder token for adapters that ignore it; the generic adapters need the
                // annotation's type to work.
                TypeToken<?> token = TypeToken.of(Class.class);
                if (metaPair.getSecond() != null) {
                    token = TypeToken.of(metaPair.getSecond().type());
                }
                if (varType == null) {
                    throw new Exception("Don't know what type this field is.");
                }
                declaredField.setAccessible(true);
                Object fieldValue = declaredField.get(toEncode);
                // Per-field failures are logged and skipped, so the result may hold only some of
                // the fields.
                varType.getEncodeAdapter().encode(varKey, fieldValue, onto, token);
            } catch (Exception x) {
                log.error("Encoding class '{}' field '{}' failed: {}", toEncode.getClass().getSimpleName(), declaredField.getName(), x.getMessage(), x);
            }
        }
        try {
            // Runs after all fields, so the hook sees the fully encoded data; its exceptions are
            // logged, not rethrown.
            toEncode.onClassEncode(onto);
        } catch (Exception x) {
            log.error(x, x);
        }
    }

    /**
     * STATIC
     * <p>
     * Statically decodes class from {@link AuxData}
     * Class is decoded with {@link VariableKey} and {@link VariableType} annotations.
     * <p>
     * By default, it's using types to decode specific types from the {@link AuxData}.
     * <p>
     * The class gets an additional callback after decode with {@link IUseCodec#onClassDecode(AuxData)}
     *
     * @param <T> Generic type which implements {@link IUseCodec}
     * @param toDecode Object to decode onto (nothing is done when null)
     * @param from Object to decode from (nothing is done when null)
     */
    public static <T extends IUseCodec> void decodeClass(@Nullable T toDecode, @Nullable AuxData from) {
        if (toDecode == null || from == null) {
            return;
        }
        for (Field declaredField : toDecode.getClass().getDeclaredFields()) {
            try {
                if (Modifier.isTransient(declaredField.getModifiers())) {
                    continue;
                }
                Pair<VariableKey, VariableType> metaPair = Statics.getFieldMeta(declaredField);

                if (metaPair.getFirst() == null) {
                    continue;
                }
                String varKey = metaPair.getFirst().value();
                TypeToken<?> token = TypeToken.of(Class.class);
                if (metaPair.getSecond() != null) {
                    token = TypeToken.of(metaPair.getSecond().type());
                }
                VarTypes varType = metaPair.getSecond() != null ? metaPair.getSecond().value() : VarTypes.byAcceptedType(declaredField.getType());
                if (varType == null) {
                    throw new Exception("Don't know what type this field is.");
                }
                declaredField.setAccessible(true);
                // The current field value is handed to the adapter as the default when the key is
                // absent.
                Object fieldValue = declaredField.get(toDecode);
                Object value = varType.getDecodeAdapter().decode(varKey, fieldValue, from, token);
                // A null decode result leaves the field unchanged rather than clearing it.
                if (value != null) {
                    declaredField.set(toDecode, value);
                }
            } catch (Exception x) {
                log.error("Decoding class '{}' field '{}' failed: {}", toDecode.getClass().getSimpleName(), declaredField.getName(), x.getMessage(), x);
            }
        }
        // Unlike the encode callback, exceptions here are not caught and reach the caller.
        toDecode.onClassDecode(from);
    }


    /**
     * Internal static helpers used by {@link AuxCodec}.
     */
    static class Statics {

        /**
         * Gets field's metadata
         *
         * @param field Field to get metadata from
         * @return Pair of the key and type annotations, null where missing
         */
        static Pair<@Nullable VariableKey, @Nullable VariableType> getFieldMeta(@Nullable Field field) {
            // Either half of the pair may be null when that annotation is missing.
            return field == null ? Pair.of(null, null) : Pair.of(field.getDeclaredAnnotation(VariableKey.class), field.getDeclaredAnnotation(VariableType.class));
        }

        /**
         * Makes field modifiable using reflection.
         *
         * @param nameField Field to make modifiable
         * @throws Exception Thrown by reflection
         */
        static void makeModifiable(Field nameField) throws Exception {
            nameField.setAccessible(true);

            int modifiers = nameField.getModifiers();

            // Relies on the JDK-internal field named modifiers; this reflective write to it is
            // refused on newer JDKs.
            Field modifierField = nameField.getClass().getDeclaredField("modifiers");
            modifiers = modifiers & ~Modifier.FINAL;
            modifierField.setAccessible(true);
            modifierField.setInt(nameField, modifiers);
        }
    }
}
