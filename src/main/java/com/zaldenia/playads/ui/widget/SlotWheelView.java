/*
 * A WheelView set up as a slot reel that the user cannot turn. It is cyclic and shows 2 items. Its
 * adapter is exposed as a SlotAdapter.
 */
package com.zaldenia.playads.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaldenia.playads.game.adapter.SlotAdapter;
import com.zaldenia.playads.ui.widget.kankan.WheelView;
import com.zaldenia.playads.ui.widget.kankan.adapter.WheelAdapter;
import com.zaldenia.playads.util.ViewUtils;

public class SlotWheelView extends WheelView {
    public SlotWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public WheelAdapter getViewAdapter() {
        // The adapter is returned through the SlotAdapter cast, so any other adapter type throws
        // ClassCastException here.
        return getSlotAdapter();
    }

    public SlotWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlotWheelView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setVisibleItems(2);
        setCyclic(true);
        // Disabling the wheel keeps touches from turning it, so it only moves through code.
        setEnabled(false);
        int bg = ViewUtils.getDrawableId(getContext(), "al_wheel_bg");
        ViewUtils.getDrawableId(getContext(), "al_wheel_val");
        setBackgroundResources(bg, -1);
        setItemScale(1.0F);
    }

    public SlotAdapter getSlotAdapter() {
        return (SlotAdapter) super.getViewAdapter();
    }

}
