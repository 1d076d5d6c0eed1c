/*
 * Thrown when a color is picked and no selection listener was set. As an Error rather than an
 * Exception, a catch of Exception does not stop it.
 */
package com.yalantis.myday.view.colorpicker;

public class ColorChangeListenerException extends Error {
    public ColorChangeListenerException(String message) {
        super(message);
    }
}
