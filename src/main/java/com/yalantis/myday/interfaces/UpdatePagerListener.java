/*
 * Callback with one no-argument method asking a pager to refresh.
 */
package com.yalantis.myday.interfaces;

public interface UpdatePagerListener {
    void updatePager();
}
