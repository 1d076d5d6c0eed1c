/*
 * Plain holder that ties a counter key to its layout id, its widget layout id and the default
 * style that supplies widths, text sizes and line limits for drawing. Each field has a getter and
 * a setter, and none of them checks its input.
 */
package com.yalantis.myday.model;

public class Counter {
    private String key;
    private int layoutId;
    private int widgetLayoutId;
    /**
     * The style that the widget UI manager receives as its default style.
     */
    private DefaultStyle defaultStyle;

    public Counter(String key, int layoutId, int widgetLayoutId, DefaultStyle defaultStyle) {
        this.key = key;
        this.layoutId = layoutId;
        this.widgetLayoutId = widgetLayoutId;
        this.defaultStyle = defaultStyle;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getWidgetLayoutId() {
        return widgetLayoutId;
    }

    public void setWidgetLayoutId(int widgetLayoutId) {
        this.widgetLayoutId = widgetLayoutId;
    }

    public DefaultStyle getDefaultStyle() {
        return defaultStyle;
    }

    public void setDefaultStyle(DefaultStyle defaultStyle) {
        this.defaultStyle = defaultStyle;
    }

}
