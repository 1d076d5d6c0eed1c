/*
 * Callback that ColorView invokes when its buy-colors button is clicked.
 */
package com.yalantis.myday.view.colorpicker;

public interface BuyButtonListener {
    void buyButtonPressed();
}
