/*
 * Callback with one no-argument method, called to handle a back press inside a fragment.
 */
package com.yalantis.myday.interfaces;

public interface IFragmentOnBackPressed {

    void onBackPressedFragment();
}
