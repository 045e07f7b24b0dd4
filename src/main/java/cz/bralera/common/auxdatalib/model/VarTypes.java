/*
 * Maps Java field types to adapter pairs that write a value into an AuxData under a key and read
 * it back; AuxCodec drives them for each annotated field. For a field with no explicit
 * VariableType, byAcceptedType scans the constants in declaration order, and the first accepted
 * class that the field's type fits wins. Encoders store the value or a converted form: strings for
 * addresses, URIs, UUIDs and chars, and a list for sets. Decoders return the value to assign, and
 * AuxCodec assigns only a non-null result, so returning null or the old value leaves the field as
 * it was.
 */
package cz.bralera.common.auxdatalib.model;

import com.google.common.reflect.TypeToken;

import cz.bralera.common.auxdatalib.AuxCodec;
import cz.bralera.common.auxdatalib.AuxData;

import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Variable type types definitions (also adapters to the {@link AuxData})
 */
public enum VarTypes {

    /**
     * Decoding resolves the stored string through InetAddress.getByName, which may do a name
     * lookup; on a missing key or an unknown host the old value is kept.
     */
    ADDRESS(Collections.singletonList(InetAddress.class), (key, value, data) -> {
        if (value != null) {
            data.setString(key, ((InetAddress) value).getHostAddress());
        }
    }, (key, value, data) -> {
        if (data != null && data.getString(key) != null) {
            try {
                return InetAddress.getByName(data.getString(key));
            } catch (UnknownHostException e) {
                System.err.println("invalid address");
                return value;
            }
        } else {
            return value;
        }
    }),
    ARRAY(Collections.singletonList(ArrayList.class), (key, value, data) -> {
        // The cast is unchecked, so the list's elements are not verified to be strings.
        ArrayList<String> array = (ArrayList) value;

        if (array == null) {
            return;
        }

        // Copying keeps later edits to the field's list out of the stored data, and the decoder
        // copies again on the way back.
        data.setArrayList(key, new ArrayList<>(array));
    }, (key, value, data) -> {
        // A missing key keeps the field's value.
        ArrayList<String> array = data.getArrayList(key);

        if (array == null) {
            return value;
        } else {
            return new ArrayList<>(array);
        }
    }),
    /**
     * byAcceptedType never returns this constant, because ARRAY is declared earlier and accepts
     * the same class, so only a VariableType annotation selects it, and the annotation's type()
     * supplies the token.
     */
    ARRAY_OF_GENERICS(Collections.singletonList(ArrayList.class), new EncodingAdapter() {
        @Override
        public void encode(@NotNull String key, @Nullable Object origin, @Nullable AuxData data) {
            // AuxCodec always calls the token overload, so this form runs only when called
            // directly.
            throw new UnsupportedOperationException("Couldn't deffer object type.");
        }

        @Override
        public void encode(@NotNull String key, @Nullable Object origin, @Nullable AuxData data, @NotNull TypeToken<?> token) {
            ArrayList<?> array = (ArrayList) origin;

            if (array == null) {
                return;
            }

            // Unlike ARRAY, the field's list goes to the data without being copied.
            data.setArrayGeneric(key, array, token);
        }
    }, new DecodingAdapter() {
        @Override
        public Object decode(@NotNull String key, @Nullable Object origin, @Nullable AuxData data) {
            throw new UnsupportedOperationException("Couldn't deffer object type.");
        }

        @Override
        public Object decode(@NotNull String key, @Nullable Object origin, @Nullable AuxData data, @NotNull TypeToken<?> token) {
            ArrayList<?> array = data.getArrayGeneric(key, token);
            if (array == null) {
                return origin;
            } else {
                // The list from the data becomes the field's value as is, without a copy.
                return array;
            }
        }
    }),
    /**
     * Only a VariableType annotation selects this constant, since a Map field does not fit the
     * listed ArrayList class.
     */
    MAP_OF_GENERICS(Collections.singletonList(ArrayList.class), new EncodingAdapter() {
        @Override
        public void encode(@NotNull String key, @Nullable Object origin, @Nullable AuxData data) {
            throw new UnsupportedOperationException("Couldn't deffer object type.");
        }

        @Override
        public void encode(@NotNull String key, @Nullable Object origin, @Nullable AuxData data, @NotNull TypeToken<?> token) {
            Map<String, ?> map = (Map) origin;

            if (map == null) {
                return;
            }

            data.setMapGeneric(key, map, token);
        }
    }, new DecodingAdapter() {
        @Override
        public Object decode(@NotNull String key, @Nullable Object origin, @Nullable AuxData data) {
            throw new UnsupportedOperationException("Couldn't deffer object type.");
        }

        @Override
        public Object decode(@NotNull String key, @Nullable Object origin, @Nullable AuxData data, @NotNull TypeToken<?> token) {
            Map<String, ?> map = data.getMapGeneric(key, token);
            if (map == null) {
                // A missing key keeps the field's value.
                return origin;
            } else {
                return map;
            }
        }
    }),
    /**
     * For a primitive boolean field, Field.get returns a Boolean, so the cast succeeds; the same
     * holds for the other primitive constants below.
     */
    BOOLEAN(Arrays.asList(Boolean.class, boolean.class), (key, value, data) -> {
        if (data != null) {
            data.setBool(key, (Boolean) value);
        }
    }, (key, value, data) -> {
        if (data != null) {
            // The field's current value is passed along with the key, and a non-null result
            // becomes the field's new value.
            return data.getBool(key, (Boolean) value);
        }
        return value;
    }),
    BYTE(Arrays.asList(Byte.class, byte.class), (key, value, data) -> {
        data.setByte(key, (Byte) value);
    }, (key, value, data) -> {
        if (data != null) {
            return data.getByte(key, (Byte) value);
        }
        return value;
    }),
    CHAR(Arrays.asList(Character.class, char.class), (key, value, data) -> {
        // A char is stored as a one-letter string, so 'x' becomes "x".
        data.setString(key, String.valueOf(((Character) value).charValue()));
    }, (key, value, data) -> {
        if (data != null) {
            // The stored one-letter string gives the Character back; a missing key keeps the value.
            String raw = data.getString(key);
            // An empty stored string makes charAt throw, which AuxCodec logs, skipping only this
            // field.
            return raw != null ? raw.charAt(0) : value;
        }
        return value;
    }),
    CODEABLE(Collections.singletonList(IUseCodec.class), (key, value, data) -> {
        if (value != null) {
            // The nested object encodes itself into a fresh AuxData of its own default type, which
            // is stored as a sector under the key.
            data.setSector(key, ((IUseCodec) value).encode());
        }
    }, (key, value, data) -> {
        // Decoding fills the existing object in place; a null field has nothing to fill, and the
        // null result leaves it null.
        if (data != null && value != null) {
            // If getSector gives null, decodeClass returns at once and the object keeps its state.
            AuxCodec.decodeClass((IUseCodec) value, data.getSector(key));
            return value;
        } else {
            return value;
        }
    }),
    DOUBLE(Arrays.asList(Double.class, double.class), (key, value, data) -> {
        data.setDouble(key, (Double) value);
    }, (key, value, data) -> {
        if (data != null) {
            return data.getDouble(key, (Double) value);
        }
        return value;
    }),
    FLOAT(Arrays.asList(Float.class, float.class), (key, value, data) -> {
        data.setFloat(key, (Float) value);
    }, (key, value, data) -> {
        if (data != null) {
            return data.getFloat(key, (Float) value);
        }
        return value;
    }),
    INT(Arrays.asList(Integer.class, int.class), (key, value, data) -> {
        data.setInt(key, (Integer) value);
    }, (key, value, data) -> {
        if (data != null) {
            return data.getInt(key, (Integer) value);
        }
        // A null result makes AuxCodec skip the assignment, so the field keeps its value.
        return null;
    }),
    LONG(Arrays.asList(Long.class, long.class), (key, value, data) -> {
        data.setLong(key, (Long) value);
    }, (key, value, data) -> {
        if (data != null) {
            return data.getLong(key, (Long) value);
        }
        return value;
    }),
    MAP(null, null, null),
    PAIR(null, null, null),
    QUADRUPLE(null, null, null),
    SET_OF_STRINGS(Collections.singletonList(Set.class), (key, value, data) -> {
        Set<String> array = (Set) value;

        if (array == null) {
            return;
        }

        // The set is stored as a plain string list.
        data.setStringList(key, new ArrayList<>(array));
    }, (key, value, data) -> {
        List<String> array = data.getStringList(key);

        if (array == null) {
            return value;
        } else {
            // Duplicates in the stored list collapse and order is not kept, so a stored list of a,
            // b, a reads back as a set holding a and b.
            return new HashSet<>(array);
        }
    }),
    SHORT(Arrays.asList(Short.class, short.class), (key, value, data) -> {
        data.setShort(key, (Short) value);
    }, (key, value, data) -> {
        if (data != null) {
            return data.getShort(key, (Short) value);
        }
        return value;
    }),
    STRING(Collections.singletonList(String.class), (key, value, data) -> {
        data.setString(key, (String) value);
    }, (key, value, data) -> {
        if (data != null) {
            return data.getString(key, (String) value);
        }
        return value;
    }),
    TABLE(null, null, null),
    TRIPLE(null, null, null),
    URI(Collections.singletonList(URI.class), (key, value, store) -> {
        if (value != null) {
            // The URI's string form is stored, and the decoder hands it back to URI.create.
            store.setString(key, value.toString());
        }
    }, (key, defaults, store) -> {
        if (store != null) {
            // A missing key keeps the default; a malformed string throws and fails only that field.
            String raw = store.getString(key);
            return raw != null ? java.net.URI.create(raw) : defaults;
        }
        return defaults;
    }),
    /**
     * The value is stored in its string form and parsed back with UUID.fromString; a malformed
     * string throws, which AuxCodec logs for that field alone.
     */
    UUID(Collections.singletonList(java.util.UUID.class), (key, value, store) -> {
        if (value != null) {
            store.setString(key, value.toString());
        }
    }, (key, defaults, store) -> {
        if (store != null) {
            String raw = store.getString(key);
            // On a missing key, the null result makes AuxCodec skip the assignment, so the field
            // keeps its value.
            return raw != null ? java.util.UUID.fromString(raw) : null;
        }
        return defaults;
    });

    //region fields
    /**
     * Supported classes by this varType.
     */
    @Nullable
    private List<Class<?>> acceptedTypes;

    /**
     * Encoding adapter that does the set{Type} to the {@link AuxData}.
     */
    @Nullable
    private EncodingAdapter encodeAdapter;

    /**
     * Decoding adapter that does the get{Type} and parsing to the internal object.
     */
    @Nullable
    private DecodingAdapter decodeAdapter;
    //endregion

    VarTypes(List<Class<?>> acceptedTypes, EncodingAdapter encodeAdapter, DecodingAdapter decodeAdapter) {
        this.acceptedTypes = acceptedTypes;
        this.encodeAdapter = encodeAdapter;
        this.decodeAdapter = decodeAdapter;
    }


    /**
     * STATIC
     * <p>
     * Tries to filter input type and check if the element is assignable to the input {@link VarTypes#acceptedTypes}.
     *
     * @param type Type to find
     * @return First matching type, or null when none matches
     */
    @Nullable
    public static VarTypes byAcceptedType(@NotNull Class<?> type) {
        // values() yields constants in declaration order, so the earliest match wins; for example,
        // an ArrayList field gets ARRAY and a HashSet field gets SET_OF_STRINGS.
        for (VarTypes value : VarTypes.values()) {
            // Constants with no accepted types, such as MAP or TABLE, are skipped.
            if (value.acceptedTypes != null) {
                for (Class<?> acceptedType : value.acceptedTypes) {
                    // The check runs from the accepted class to the field's type, so a class
                    // implementing IUseCodec selects CODEABLE, while a field typed List matches
                    // nothing, since ArrayList is not assignable from List.
                    if (acceptedType.isAssignableFrom(type)) {
                        return value;
                    }
                }
            }
        }
        // A null result makes AuxCodec throw and log for that field, which is then skipped.
        return null;
    }


    //region accessors
    public void setAcceptedTypes(List<Class<?>> acceptedTypes) {
        // Enum constants are single shared instances, so these setters change matching and
        // adapters for every later codec call in the JVM.
        this.acceptedTypes = acceptedTypes;
    }

    public void setEncodeAdapter(EncodingAdapter encodeAdapter) {
        this.encodeAdapter = encodeAdapter;
    }

    /**
     * Returns null for constants built without adapters.
     */
    public EncodingAdapter getEncodeAdapter() {
        return encodeAdapter;
    }

    public void setDecodeAdapter(DecodingAdapter decodeAdapter) {
        this.decodeAdapter = decodeAdapter;
    }

    public DecodingAdapter getDecodeAdapter() {
        return decodeAdapter;
    }
    //endregion


    public interface EncodingAdapter {
        /**
         * The lambda constants implement this three-argument form.
         */
        void encode(@NotNull String key, @Nullable Object value, @Nullable AuxData data);

        /**
         * AuxCodec always calls this overload; by default it drops the token, so only constants
         * that override it, like the generic ones, use the token.
         */
        default void encode(@NotNull String key, @Nullable Object value, @Nullable AuxData data, @NotNull TypeToken<?> token) {
            this.encode(key, value, data);
        }
    }

    public interface DecodingAdapter {
        /**
         * A non-null return is assigned to the field by AuxCodec.
         */
        Object decode(@NotNull String key, @Nullable Object value, @Nullable AuxData data);

        /**
         * By default the token is dropped and the plain overload answers.
         */
        default Object decode(@NotNull String key, @Nullable Object value, @Nullable AuxData data, @NotNull TypeToken<?> token) {
            return this.decode(key, value, data);
        }
    }
}
