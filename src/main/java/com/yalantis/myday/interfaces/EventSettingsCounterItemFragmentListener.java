/*
 * Empty interface that declares no callbacks for the counter item fragment.
 */
package com.yalantis.myday.interfaces;

public interface EventSettingsCounterItemFragmentListener {
}
