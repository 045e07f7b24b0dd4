/*
 * Lifecycle contract that ControllerManager drives: init, terminate and reload.
 */
package cz.bralera.common.abstraction.model;

/**
 * Controllable components.
 */
public interface IControllable {

    void init() throws Exception;

    void terminate();

    void reload();

}
