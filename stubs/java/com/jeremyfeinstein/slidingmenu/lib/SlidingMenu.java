// Stand-in for SlidingMenu: wraps the activity content and shows a menu over its left part.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int SLIDING_CONTENT = 1;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private final FrameLayout menuFrame;
    private final int touchSlop;
    private int touchModeAbove = TOUCHMODE_FULLSCREEN;
    private float downX;
    private float downY;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        menuFrame = new FrameLayout(context);
        menuFrame.setClickable(true);
        menuFrame.setVisibility(GONE);
        addView(menuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
        // Only LEFT exists here: the menu is always on the left.
    }

    public void setBehindOffset(int offset) {
        ((LayoutParams) menuFrame.getLayoutParams()).rightMargin = offset;
        menuFrame.requestLayout();
    }

    public void setFadeEnabled(boolean enabled) {
        // The menu appears at once, without fading.
    }

    public void setBehindScrollScale(float scale) {
        // The menu does not scroll, so there is no scroll scale.
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    /**
     * slideStyle is ignored: the content view's children always move into this view, whereas the
     * library's SLIDING_WINDOW style wraps the window decor instead.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            addView(child, getChildCount() - 1);
        }
        content.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutResId) {
        menuFrame.removeAllViews();
        menuFrame.addView(LayoutInflater.from(getContext()).inflate(layoutResId, menuFrame, false));
    }

    public boolean isMenuShowing() {
        return menuFrame.getVisibility() == VISIBLE;
    }

    /**
     * The menu appears at once over the content, instead of the library's animated slide that
     * moves the content aside.
     */
    public void showMenu() {
        menuFrame.setVisibility(VISIBLE);
    }

    public void showContent() {
        menuFrame.setVisibility(GONE);
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return handleTouch(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouch(event);
        return true;
    }

    // A tap beside the open menu closes it; a swipe to the right opens it when touch mode allows.
    private boolean handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                if (isMenuShowing() && downX > menuFrame.getRight()) {
                    showContent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The menu never follows the finger here, unlike the library, which drags the
                // content along with it.
                float dx = event.getX() - downX;
                if (!isMenuShowing() && touchModeAbove == TOUCHMODE_FULLSCREEN
                        && dx > touchSlop && dx > Math.abs(event.getY() - downY)) {
                    showMenu();
                    return true;
                }
                break;
        }
        return false;
    }
}
