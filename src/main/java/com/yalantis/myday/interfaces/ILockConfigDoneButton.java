/*
 * Callback with one no-argument method that signals the done step after a purchase.
 */
package com.yalantis.myday.interfaces;

public interface ILockConfigDoneButton {

    void onDoneAfterBuy();
}
