package cz.bralera.common.abstraction;

import cz.bralera.common.abstraction.model.IControllable;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;

/**
 * Default implementation of the init/term/rel controller
 * for any instance that implements {@link IControllable} interface.
 */
public class ControllerManager {

    //region fields
    private static final Logger log = LogManager.getLogger("Controller Manager");

    /**
     * All registered components in this controller.
     */
    private final Map<Class<? extends IControllable>, IControllable> controlledComponents = new HashMap<>();

    //endregion

    {
        // Each default consumer catches its own exceptions, so one failing component is logged and
        // the loop carries on with the rest.
        this.initFunc = ((clazz, instance) -> {
            try {
                instance.init();
                log.info("Initialized '{}'", clazz.getSimpleName());
            } catch (Exception x) {
                log.error("Couldn't initialize '{}'. Thrown exception.", clazz.getSimpleName(), x);
            }
        });

        this.termFunc = ((clazz, instance) -> {
            try {
                instance.terminate();
                log.info("Terminated '{}'", clazz.getSimpleName());
            } catch (Exception x) {
                log.error("Couldn't terminate '{}'. Thrown exception.", clazz.getSimpleName(), x);
            }
        });

        this.reloadFunc = ((clazz, instance) -> {
            try {
                instance.reload();
                log.info("Reloaded '{}'", clazz.getSimpleName());
            } catch (Exception x) {
                log.error("Couldn't reload '{}'. Thrown exception.", clazz.getSimpleName(), x);
            }
        });
    }


    /**
     * Initialize all registered components,
     * the procedure is basically just a
     * foreach that applies {@link ControllerManager#getInitFunc()} to the set.
     */
    public void initializeAll() {
        // HashMap iteration order is unspecified, so components initialise in no fixed order;
        // nothing here may depend on one being initialised before another.
        for (Class<? extends IControllable> aClass : this.controlledComponents.keySet()) {
            IControllable instance = this.controlledComponents.get(aClass);
            this.initFunc.accept(aClass, instance);
        }
    }

    /**
     * Terminate all registered components,
     * the procedure is basically just a
     * foreach that applies {@link IControllable#terminate()} to the set.
     */
    public void terminateAll() {
        // Same per-component error isolation as init; the order is likewise unspecified and need
        // not mirror init order.
        this.controlledComponents.forEach(this.termFunc);
    }

    /**
     * Reload all registered components,
     * the procedure is basically just a
     * foreach that applies {@link IControllable#reload()} to the set.
     */
    public void reloadAll() {
        for (Class<? extends IControllable> aClass : this.controlledComponents.keySet()) {
            IControllable instance = this.controlledComponents.get(aClass);
            this.reloadFunc.accept(aClass, instance);
        }
    }


    /**
     * Registers single instance into the controller.
     *
     * @param instance Instance to register.
     */
    public void register(@NotNull IControllable instance) {
        // Keyed by the runtime class, so registering a second instance of the same class silently
        // replaces the first.
        controlledComponents.put(instance.getClass(), instance);
    }

    /**
     * Registers all given instances into the controller.
     *
     * @param instances Instances to register.
     */
    public void register(@NotNull IControllable... instances) {
        for (IControllable instance : instances) {
            this.register(instance);
        }
    }


    /**
     * Returns no null safe instance of defined class.
     *
     * @param clazz Class to get as saved
     * @return Saved instance
     */
    public IControllable get(@NotNull Class<? extends IControllable> clazz) {
        // Returns null for an unregistered class; the caller must cast the result to the concrete
        // type.
        return this.controlledComponents.get(clazz);
    }


    //region getters
    public Map<Class<? extends IControllable>, IControllable> getControlledComponents() {
        // Returns the live map, so changes made through it alter what the all-methods act on.
        return this.controlledComponents;
    }

    /**
     * BiConsumer basically consuming the whole set key-value (where key is also the class of the saved
     * instance and value is the instance itself) so the user can decide what to exec
     *
     * @return Init consumer
     */
    @NotNull
    public BiConsumer<Class<? extends IControllable>, IControllable> getInitFunc() {
        return this.initFunc;
    }

    /**
     * BiConsumer basically consuming the whole set key-value (where key is also the class of the saved
     * instance and value is the instance itself) so the user can decide what to exec
     *
     * @return Terminate consumer
     */
    @NotNull
    public BiConsumer<Class<? extends IControllable>, IControllable> getTermFunc() {
        return this.termFunc;
    }

    /**
     * BiConsumer basically consuming the whole set key-value (where key is also the class of the saved
     * instance and value is the instance itself) so the user can decide what to exec
     *
     * @return Reload consumer
     */
    @NotNull
    public BiConsumer<Class<? extends IControllable>, IControllable> getReloadFunc() {
        return this.reloadFunc;
    }
    //endregion

    //region setters
    /**
     * BiConsumer basically consuming the whole set key-value (where key is also the class of the saved
     * instance and value is the instance itself) so the user can decide what to exec
     *
     * @param initFunc Init consumer
     */
    public void setInitFunc(@NotNull BiConsumer<Class<? extends IControllable>, IControllable> initFunc) {
        // Explicit check because the annotation alone is not enforced; a null consumer would
        // otherwise fail later inside initializeAll.
        if (initFunc == null) {
            throw new NullPointerException("initFunc is marked non-null but is null");
        }
        this.initFunc = initFunc;
    }
    /**
     * Declared after its use in the instance initializer; that is legal because the initializer
     * assigns, not reads, it.
     */
    private @NotNull BiConsumer<Class<? extends IControllable>, IControllable> initFunc;

    /**
     * BiConsumer basically consuming the whole set key-value (where key is also the class of the saved
     * instance and value is the instance itself) so the user can decide what to exec
     *
     * @param termFunc Terminate consumer
     */
    public void setTermFunc(@NotNull BiConsumer<Class<? extends IControllable>, IControllable> termFunc) {
        if (termFunc == null) {
            throw new NullPointerException("termFunc is marked non-null but is null");
        }
        this.termFunc = termFunc;
    }
    private @NotNull BiConsumer<Class<? extends IControllable>, IControllable> termFunc;

    /**
     * BiConsumer basically consuming the whole set key-value (where key is also the class of the saved
     * instance and value is the instance itself) so the user can decide what to exec
     *
     * @param reloadFunc Reload consumer
     */
    public void setReloadFunc(@NotNull BiConsumer<Class<? extends IControllable>, IControllable> reloadFunc) {
        if (reloadFunc == null) {
            throw new NullPointerException("reloadFunc is marked non-null but is null");
        }
        this.reloadFunc = reloadFunc;
    }
    private @NotNull BiConsumer<Class<? extends IControllable>, IControllable> reloadFunc;
    //endregion
}
