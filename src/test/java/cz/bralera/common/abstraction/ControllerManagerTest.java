/*
 * Checks that a controller manager keeps going past a controllable whose init, reload or terminate
 * throws. Each failure is logged as an error line naming the class, and the working controllable
 * still gets every call. Once a custom reload function is set, it replaces the built-in reload for
 * each registered controllable.
 */
package cz.bralera.common.abstraction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.bralera.common.abstraction.model.IControllable;
import cz.bralera.mineblocks.TestServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ControllerManagerTest {

    /**
     * Filled only by Good and by the custom reload function; it is never cleared, so the index
     * ranges below rely on it starting empty.
     */
    static final List<String> CALLS = new ArrayList<>();

    static class Good implements IControllable {
        public void init() { CALLS.add("init"); }
        public void terminate() { CALLS.add("terminate"); }
        public void reload() { CALLS.add("reload"); }
    }

    static class Broken implements IControllable {
        public void init() throws Exception { throw new Exception("init"); }
        public void terminate() { throw new IllegalStateException("terminate"); }
        public void reload() { throw new IllegalStateException("reload"); }
    }

    @Test
    void eachFailureIsLoggedAndTheRestGoOn() {
        ControllerManager manager = new ControllerManager();
        // Broken is registered first, so Good's recorded calls show that a failure does not stop
        // the rest.
        manager.register(new Broken(), new Good());
        // Cleared after setup so only the messages from the calls below are checked.
        TestServer.LOG.clear();

        manager.initializeAll();
        manager.reloadAll();
        manager.terminateAll();
        manager.setReloadFunc((clazz, instance) -> CALLS.add("own " + clazz.getSimpleName()));
        manager.reloadAll();

        assertEquals(List.of("init", "reload", "terminate"), CALLS.subList(0, 3));
        // The order of the two custom calls is not asserted; since no plain "reload" sits at index
        // 3 or 4, Good's own reload was not also run.
        assertTrue(CALLS.subList(3, 5).containsAll(List.of("own Good", "own Broken")));
        assertTrue(TestServer.LOG.containsAll(List.of("ERROR Couldn't initialize 'Broken'. Thrown exception.",
                "ERROR Couldn't reload 'Broken'. Thrown exception.", "ERROR Couldn't terminate 'Broken'. Thrown exception.")));
    }
}
