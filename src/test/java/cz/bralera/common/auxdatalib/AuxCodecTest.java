/*
 * Round-trips annotated objects through AuxCodec for each AuxData type. Fields marked with
 * VariableKey are written into an AuxData tree and read back, missing keys leave field
 * initializers alone, and a patch copies only the keys it names. The storage tests write a file
 * into a temporary data folder and read it through AuxStorage, which reaches that folder through a
 * small CommonPlugin. Objects are compared by encoding both to JSON text.
 */
package cz.bralera.common.auxdatalib;

import cz.bralera.common.CommonPlugin;
import cz.bralera.common.abstraction.ControllerManager;
import cz.bralera.common.auxdatalib.model.IUseCodec;
import cz.bralera.common.auxdatalib.model.VarTypes;
import cz.bralera.common.auxdatalib.model.meta.VariableKey;
import cz.bralera.common.auxdatalib.model.meta.VariableType;
import cz.bralera.common.storagelib.AuxStorage;
import cz.bralera.common.storagelib.store.AStore;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AuxCodecTest {

    /**
     * Fresh per test; TestPlugin returns it as the data folder, so files written here are what
     * AuxStorage reads.
     */
    @TempDir
    Path dir;

    @ParameterizedTest
    @EnumSource(AuxData.Type.class)
    void savedObjectLoadsBackEqual(AuxData.Type type) throws Exception {
        Sample sample = Sample.filled(type);
        AuxData data = sample.encode();
        AuxStorage storage = new TestPlugin().getStorage();
        AStore store;
        // For YAML the object returned by getType is a YamlConfiguration and is saved with its own
        // writer; for other types its toString text is written as the file.
        if (type == AuxData.Type.YAML) {
            ((YamlConfiguration) data.getType()).save(dir.resolve("sample.yaml").toFile());
            store = storage.provideYaml(null, "sample.yaml", false);
        } else {
            Files.writeString(dir.resolve("sample.json"), data.getType().toString());
            store = storage.provideJson(null, "sample.json", false);
        }
        // A fresh Sample starts from its defaults, so any field that fails to load shows up as a
        // difference in the snapshot.
        Sample loaded = new Sample(type);
        loaded.decode(store.getData());

        // 1,700,000,000,000 is past Integer.MAX_VALUE (2,147,483,647), so this shows the LONG hint
        // keeps the full value.
        assertEquals(1_700_000_000_000L, loaded.stamp);
        assertEquals(snapshot(sample), snapshot(loaded));
    }

    @ParameterizedTest
    @EnumSource(AuxData.Type.class)
    void missingKeysKeepDefaults(AuxData.Type type) {
        // Only name is set, so every other key is absent from the tree.
        AuxData data = type.getSupplier().get();
        data.setString("name", "only");
        Sample sample = new Sample(type);
        sample.decode(data);

        assertEquals("only", sample.name);
        assertEquals(1, sample.level);
        assertEquals(0.5, sample.ratio);
        assertEquals("keep", sample.nested.label);
        // host starts null and stays null when its key is absent.
        assertNull(sample.host);
    }

    @ParameterizedTest
    @EnumSource(AuxData.Type.class)
    void patchCarriesOnlyNamedKeys(AuxData.Type type) {
        // The patch is built from a filled sample but keeps just the two named keys.
        AuxData patch = Sample.filled(type).makePatch("name", "stamp");
        Sample target = new Sample(type);
        // None of these collection entries are in the patch; the asserts below show that
        // applyPatch leaves them as they were instead of replacing or clearing them.
        target.tags.add("mine");
        target.roles.add("miner");
        target.children.put("kept", Child.of("kept", 1));
        target.queue.add(Child.of("kept", 2));
        target.applyPatch(patch);

        // info.level was not named, so the patch holds nothing there and target.level stays at its
        // default of 1.
        assertNull(patch.getString("info.level"));
        assertEquals("filled", target.name);
        assertEquals(1_700_000_000_000L, target.stamp);
        assertEquals(1, target.level);
        assertEquals(List.of("mine"), target.tags);
        assertEquals(Set.of("miner"), target.roles);
        assertEquals("kept", target.children.get("kept").label);
        assertEquals(2, target.queue.get(0).count);
    }

    @Test
    void storeCopiesShippedDefaultOnlyWhenThere() throws Exception {
        TestPlugin plugin = new TestPlugin();
        // When true is passed with a resource folder, the shipped file is copied into the data
        // folder under conf/, and that subfolder is created.
        AStore store = plugin.getStorage().provideYaml("resources/defaults", "conf/shipped.yaml", true);

        assertTrue(dir.resolve("conf/shipped.yaml").toFile().isFile());
        // The number is read back through getString as its text.
        assertEquals("12.5", store.getData().getString("reward"));
        // With no file and no default to copy, the store's data is null.
        assertNull(plugin.getStorage().provideJson(null, "none.json", false).getData());
    }

    /**
     * Every annotated field as JSON text, to compare two objects.
     */
    private static String snapshot(IUseCodec object) {
        // JSON is used whatever the object's own type, so YAML-backed and JSON-backed objects give
        // text that can be compared.
        AuxData data = AuxData.Type.JSON.getSupplier().get();
        AuxCodec.encodeClass(object, data, null);
        return data.getType().toString();
    }

    /**
     * Inner rather than static so that getDataFolder can return this test instance's temporary
     * folder. AuxStorage is built with this plugin and reads from that folder. These tests do not
     * need controllers or configuration, so those methods return null and empty.
     */
    private class TestPlugin implements CommonPlugin {

        private final AuxStorage storage = new AuxStorage(this);

        @Override
        public ControllerManager getServicesController() {
            return null;
        }

        @Override
        public ControllerManager getMechanicsController() {
            return null;
        }

        @Override
        public @NotNull File getDataFolder() {
            return dir.toFile();
        }

        @Override
        public AuxStorage getStorage() {
            return storage;
        }

        @Override
        public Optional<AStore> getConfiguration() {
            return Optional.empty();
        }

        @Override
        public InputStream getResourceAsStream(@NotNull String name) {
            // A name without a leading slash resolves relative to this class's package on the test
            // classpath.
            return AuxCodecTest.class.getResourceAsStream(name);
        }
    }

    /**
     * Covers each kind of field the codec is asked to handle: plain values, a dotted key,
     * collections, a nested codec object, generic maps and lists, a long, a char, a URI and an
     * InetAddress.
     */
    private static class Sample implements IUseCodec {
        /**
         * Carries no VariableKey; it only supplies the value that getDefaultDataType returns.
         */
        private final AuxData.Type type;

        @VariableKey("name")
        private String name = "default";
        /**
         * A dotted key, read back in the patch test as info.level.
         */
        @VariableKey("info.level")
        private int level = 1;
        @VariableKey("ratio")
        private double ratio = 0.5;
        @VariableKey("active")
        private boolean active;
        @VariableKey("tags")
        private ArrayList<String> tags = new ArrayList<>();
        @VariableKey("roles")
        private Set<String> roles = new HashSet<>();
        /**
         * A single Child needs no type hint because the declared field type is already Child.
         */
        @VariableKey("nested")
        private Child nested = Child.of("keep", 0);
        @VariableKey("children")
        @VariableType(value = VarTypes.MAP_OF_GENERICS, type = Child.class)
        private HashMap<String, Child> children = new HashMap<>();
        @VariableKey("queue")
        @VariableType(value = VarTypes.ARRAY_OF_GENERICS, type = Child.class)
        private ArrayList<Child> queue = new ArrayList<>();
        @VariableKey("stamp")
        @VariableType(VarTypes.LONG)
        private long stamp;
        @VariableKey("letter")
        private char letter = 'a';
        /**
         * A non-null default, so a failed load stands out against the filled value.
         */
        @VariableKey("site")
        private URI site = URI.create("mineblocks:default");
        @VariableKey("host")
        private InetAddress host;

        Sample(AuxData.Type type) {
            this.type = type;
        }

        static Sample filled(AuxData.Type type) {
            Sample sample = new Sample(type);
            sample.name = "filled";
            sample.level = 7;
            sample.ratio = 2.25;
            sample.active = true;
            sample.tags = new ArrayList<>(List.of("a", "b"));
            sample.roles = new HashSet<>(Set.of("admin"));
            sample.nested = Child.of("inner", 3);
            sample.children.put("first", Child.of("one", 1));
            sample.children.put("second", Child.of("two", 2));
            sample.queue.add(Child.of("queued", 4));
            sample.stamp = 1_700_000_000_000L;
            sample.letter = 'm';
            sample.site = URI.create("https://example.org/mine");
            // The loopback address needs no name lookup.
            sample.host = InetAddress.getLoopbackAddress();
            return sample;
        }

        @Override
        public @NotNull AuxData.Type getDefaultDataType() {
            return type;
        }
    }

    /**
     * Private with an implicit private constructor, and JSON by default, inside YAML as well.
     */
    private static class Child implements IUseCodec {
        @VariableKey("label")
        private String label = "";
        @VariableKey("count")
        private int count;

        static Child of(String label, int count) {
            Child child = new Child();
            child.label = label;
            child.count = count;
            return child;
        }
    }
}
