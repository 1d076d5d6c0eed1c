/*
 * Contract for drawing a counter widget's image and body parts.
 */
package com.yalantis.myday.widget;

public abstract class WidgetDrawer {

    public abstract void draw();

    protected abstract void drawImage();

    protected abstract void drawBody();
}
