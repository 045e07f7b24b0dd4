package cz.bralera.common.auxdatalib;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import cz.bralera.common.auxdatalib.model.IUseCodec;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import org.bspfsystems.yamlconfiguration.configuration.ConfigurationSection;
import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keyed data tree over a YAML document ({@link YamlConfiguration}) or a JSON one ({@link JsonObject}).
 * Dotted keys are paths through nested sections (YAML) or nested objects (JSON).
 * <p>
 * Inside, values are handled as plain Java values (strings, numbers, booleans, lists and string-keyed
 * maps for sectors), so a sector of one kind can be stored into a tree of the other kind.
 */
public abstract class AuxData {

    //region fields
    private static final Gson GSON = new Gson();

    /**
     * Kind of this tree; sectors read from it are of the same kind.
     */
    @NotNull
    private final Type kind;
    //endregion

    private AuxData(@NotNull Type kind) {
        this.kind = kind;
    }

    /**
     * The tree wraps this document itself, so every set through it changes the given
     * configuration.
     */
    @NotNull
    public static AuxData of(@NotNull YamlConfiguration yaml) {
        return new YamlData(yaml);
    }

    @NotNull
    public static AuxData of(@NotNull JsonObject json) {
        return new JsonData(json);
    }

    /**
     * @return The document itself: {@link YamlConfiguration} for YAML, {@link JsonObject} for JSON
     */
    @NotNull
    public abstract Object getType();

    /**
     * @param key Dotted path
     * @return Plain value under the key, null when missing
     */
    @Nullable
    protected abstract Object get(@NotNull String key);

    /**
     * @param key Dotted path
     * @param value Plain value to store, null removes the key
     */
    protected abstract void set(@NotNull String key, @Nullable Object value);

    /**
     * @return The whole tree as plain values
     */
    @NotNull
    protected abstract Map<String, Object> toMap();


    //region typed access
    public void setString(@NotNull String key, @Nullable String value) {
        set(key, value);
    }

    @Nullable
    public String getString(@NotNull String key) {
        return getString(key, null);
    }

    @Nullable
    public String getString(@NotNull String key, @Nullable String def) {
        Object value = get(key);
        // Numbers and booleans give their text, so a YAML 12.5 reads as "12.5".
        return value == null ? def : value.toString();
    }

    public void setBool(@NotNull String key, @Nullable Boolean value) {
        set(key, value);
    }

    @Nullable
    public Boolean getBool(@NotNull String key, @Nullable Boolean def) {
        // Only a stored boolean counts, so the text "true" gives def.
        return get(key) instanceof Boolean value ? value : def;
    }

    public void setByte(@NotNull String key, @Nullable Byte value) {
        set(key, value);
    }

    @Nullable
    public Byte getByte(@NotNull String key, @Nullable Byte def) {
        return getNumber(key, def, Number::byteValue);
    }

    public void setShort(@NotNull String key, @Nullable Short value) {
        set(key, value);
    }

    @Nullable
    public Short getShort(@NotNull String key, @Nullable Short def) {
        return getNumber(key, def, Number::shortValue);
    }

    public void setInt(@NotNull String key, @Nullable Integer value) {
        set(key, value);
    }

    @Nullable
    public Integer getInt(@NotNull String key, @Nullable Integer def) {
        return getNumber(key, def, Number::intValue);
    }

    public void setLong(@NotNull String key, @Nullable Long value) {
        set(key, value);
    }

    @Nullable
    public Long getLong(@NotNull String key, @Nullable Long def) {
        return getNumber(key, def, Number::longValue);
    }

    public void setFloat(@NotNull String key, @Nullable Float value) {
        set(key, value);
    }

    @Nullable
    public Float getFloat(@NotNull String key, @Nullable Float def) {
        return getNumber(key, def, Number::floatValue);
    }

    public void setDouble(@NotNull String key, @Nullable Double value) {
        set(key, value);
    }

    @Nullable
    public Double getDouble(@NotNull String key, @Nullable Double def) {
        return getNumber(key, def, Number::doubleValue);
    }

    public void setStringList(@NotNull String key, @Nullable List<String> value) {
        set(key, value);
    }

    @Nullable
    public List<String> getStringList(@NotNull String key) {
        // Always a fresh copy, so changing it leaves the tree unchanged.
        return getArrayList(key);
    }

    public void setArrayList(@NotNull String key, @Nullable ArrayList<String> value) {
        set(key, value);
    }

    /**
     * @return Elements as strings, null when the key is missing or holds no list
     */
    @Nullable
    public ArrayList<String> getArrayList(@NotNull String key) {
        if (!(get(key) instanceof List<?> list)) {
            return null;
        }
        ArrayList<String> result = new ArrayList<>();
        for (Object element : list) {
            // Numbers and booleans keep their text, and a null element becomes the string "null".
            result.add(String.valueOf(element));
        }
        return result;
    }

    /**
     * Stores a copy of the sector's content under the key.
     */
    public void setSector(@NotNull String key, @Nullable AuxData sector) {
        set(key, sector == null ? null : sector.toMap());
    }

    /**
     * @return Copy of the sector under the key, of this tree's kind; null when missing
     */
    @Nullable
    public AuxData getSector(@NotNull String key) {
        // A fresh tree of this tree's kind, so changes to it stay there until it is stored back
        // with setSector.
        return get(key) instanceof Map<?, ?> map ? fromMap(map) : null;
    }

    /**
     * Stores the {@link IUseCodec} elements as a list of sectors, each made by its own encode().
     */
    public void setArrayGeneric(@NotNull String key, @Nullable ArrayList<?> array, @NotNull TypeToken<?> token) {
        set(key, array == null ? null : array.stream().map(element -> ((IUseCodec) element).encode().toMap()).toList());
    }

    /**
     * @return Elements of the token's class decoded from the stored sectors, null when missing
     */
    @Nullable
    public <T> ArrayList<T> getArrayGeneric(@NotNull String key, @NotNull TypeToken<T> token) {
        // Every element must be a stored sector, or the cast below throws ClassCastException.
        if (!(get(key) instanceof List<?> list)) {
            return null;
        }
        ArrayList<T> result = new ArrayList<>();
        for (Object element : list) {
            result.add(decodeElement((Map<?, ?>) element, token));
        }
        return result;
    }

    /**
     * Stores the {@link IUseCodec} values as sectors under their keys, each made by its own encode().
     */
    public void setMapGeneric(@NotNull String key, @Nullable Map<String, ?> map, @NotNull TypeToken<?> token) {
        if (map == null) {
            set(key, null);
            return;
        }
        // Keeps the caller's iteration order in the stored sector.
        Map<String, Object> encoded = new LinkedHashMap<>();
        // Every value must implement IUseCodec, or the cast throws ClassCastException.
        map.forEach((entryKey, value) -> encoded.put(entryKey, ((IUseCodec) value).encode().toMap()));
        set(key, encoded);
    }

    /**
     * @return Values of the token's class decoded from the stored sectors, in stored order; null when missing
     */
    @Nullable
    public <T> HashMap<String, T> getMapGeneric(@NotNull String key, @NotNull TypeToken<T> token) {
        if (!(get(key) instanceof Map<?, ?> map)) {
            return null;
        }
        // A LinkedHashMap behind the HashMap type keeps the stored order.
        HashMap<String, T> result = new LinkedHashMap<>();
        map.forEach((entryKey, value) -> result.put(entryKey.toString(), decodeElement((Map<?, ?>) value, token)));
        return result;
    }
    //endregion


    @Nullable
    private <T> T getNumber(@NotNull String key, @Nullable T def, @NotNull Function<Number, T> convert) {
        // Only a stored number counts, so the text "5" gives def. Narrowing keeps the low bits and
        // drops the fraction, so 300 reads as byte 44 and 2.9 as int 2.
        return get(key) instanceof Number number ? convert.apply(number) : def;
    }

    @NotNull
    private AuxData fromMap(@NotNull Map<?, ?> map) {
        // A new empty tree each time, never this one.
        AuxData data = kind.getSupplier().get();
        // Each key goes through set as a path, so a key holding a dot lands nested.
        map.forEach((key, value) -> data.set(key.toString(), value));
        return data;
    }

    /**
     * Creates the token's class through its no-argument constructor (which may be private) and decodes
     * the sector onto it.
     */
    @SuppressWarnings("unchecked")
    private <T> T decodeElement(@NotNull Map<?, ?> sector, @NotNull TypeToken<T> token) {
        try {
            // The class needs a no-argument constructor, or NoSuchMethodException ends up in the
            // IllegalStateException below.
            Constructor<?> constructor = token.getRawType().getDeclaredConstructor();
            // Lets a private constructor be used.
            constructor.setAccessible(true);
            // A class not implementing IUseCodec throws ClassCastException here, and that is not
            // wrapped.
            IUseCodec element = (IUseCodec) constructor.newInstance();
            AuxCodec.decodeClass(element, fromMap(sector));
            return (T) element;
        } catch (ReflectiveOperationException x) {
            // Also covers an exception thrown by the constructor itself.
            throw new IllegalStateException("Couldn't create " + token + ": " + x.getMessage(), x);
        }
    }


    /**
     * Each supplier gives a new, unshared empty tree on every call.
     */
    public enum Type {
        JSON(() -> new JsonData(new JsonObject())),
        YAML(() -> new YamlData(new YamlConfiguration()));

        @NotNull
        private final Supplier<AuxData> supplier;

        Type(@NotNull Supplier<AuxData> supplier) {
            this.supplier = supplier;
        }

        /**
         * @return Supplier of a fresh empty tree of this type
         */
        @NotNull
        public Supplier<AuxData> getSupplier() {
            return supplier;
        }
    }


    private static final class YamlData extends AuxData {

        @NotNull
        private final YamlConfiguration yaml;

        private YamlData(@NotNull YamlConfiguration yaml) {
            super(Type.YAML);
            this.yaml = yaml;
        }

        @Override
        @NotNull
        public Object getType() {
            return yaml;
        }

        @Override
        @Nullable
        protected Object get(@NotNull String key) {
            // Sections come back as maps so callers see the same shapes as from JSON.
            return plain(yaml.get(key));
        }

        @Override
        protected void set(@NotNull String key, @Nullable Object value) {
            // set() would keep a map as a plain value, not a section, so sectors are created explicitly.
            if (value instanceof Map<?, ?> map) {
                // Replaces whatever the key held, and nested maps become nested sections.
                yaml.createSection(key, map);
            } else {
                yaml.set(key, value);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        @NotNull
        protected Map<String, Object> toMap() {
            // The root is a section, so this is always a map.
            return (Map<String, Object>) plain(yaml);
        }

        /**
         * Turns sections (and the maps a loaded file keeps inside lists) into maps.
         */
        @Nullable
        private static Object plain(@Nullable Object value) {
            if (value instanceof ConfigurationSection section) {
                Map<String, Object> map = new LinkedHashMap<>();
                // Only direct children are listed here; the recursion handles deeper levels.
                for (String key : section.getKeys(false)) {
                    map.put(key, plain(section.get(key)));
                }
                return map;
            }
            if (value instanceof Map<?, ?> source) {
                Map<String, Object> map = new LinkedHashMap<>();
                source.forEach((key, element) -> map.put(key.toString(), plain(element)));
                return map;
            }
            if (value instanceof List<?> list) {
                // Stream.toList makes the list unmodifiable, so lists read from YAML can't be
                // changed in place.
                return list.stream().map(YamlData::plain).toList();
            }
            return value;
        }
    }


    private static final class JsonData extends AuxData {

        @NotNull
        private final JsonObject json;

        private JsonData(@NotNull JsonObject json) {
            super(Type.JSON);
            this.json = json;
        }

        @Override
        @NotNull
        public Object getType() {
            return json;
        }

        @Override
        @Nullable
        protected Object get(@NotNull String key) {
            JsonElement element = json;
            // The dot is escaped because split takes a regex. Trailing empty parts are dropped, so
            // "a." reads as "a".
            for (String part : key.split("\\.")) {
                // A path that runs into a non-object, such as a number, gives null rather than
                // throwing.
                if (!(element instanceof JsonObject object)) {
                    return null;
                }
                element = object.get(part);
            }
            return plain(element);
        }

        @Override
        protected void set(@NotNull String key, @Nullable Object value) {
            String[] parts = key.split("\\.");
            JsonObject parent = json;
            for (int i = 0; i < parts.length - 1; i++) {
                JsonElement child = parent.get(parts[i]);
                // A missing parent or a non-object in the way is replaced by an empty object, and
                // the replaced value is lost.
                if (!(child instanceof JsonObject)) {
                    child = new JsonObject();
                    parent.add(parts[i], child);
                }
                parent = (JsonObject) child;
            }
            String last = parts[parts.length - 1];
            if (value == null) {
                // Only the last part is removed. Parents created on the way stay as empty objects.
                parent.remove(last);
            } else {
                // Maps and lists become nested objects and arrays.
                parent.add(last, GSON.toJsonTree(value));
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        @NotNull
        protected Map<String, Object> toMap() {
            return (Map<String, Object>) plain(json);
        }

        @Nullable
        private static Object plain(@Nullable JsonElement element) {
            // A JSON null reads the same as a missing key.
            if (element == null || element.isJsonNull()) {
                return null;
            }
            if (element instanceof JsonObject object) {
                Map<String, Object> map = new LinkedHashMap<>();
                object.entrySet().forEach(entry -> map.put(entry.getKey(), plain(entry.getValue())));
                return map;
            }
            if (element instanceof JsonArray array) {
                List<Object> list = new ArrayList<>();
                array.forEach(entry -> list.add(plain(entry)));
                return list;
            }
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            }
            if (primitive.isNumber()) {
                return primitive.getAsNumber();
            }
            // Any other primitive is a string.
            return primitive.getAsString();
        }
    }
}
