/*
 * Single-method contract for objects that need an explicit init step.
 */
package com.yalantis.myday.interfaces;

public interface ManagerInitializer {
    void init();
}
