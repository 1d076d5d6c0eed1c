package com.yalantis.myday;

/**
 * Empty holder class; the permission constants live in Manifest$permission.
 */
public final class Manifest {
}
