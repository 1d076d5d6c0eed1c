package com.yalantis.myday.view;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

/**
 * Custom drawer layout which does not intercept touch events on a drawer on screen part where
 * drawer is not displayed
 */
public class CustomDrawerLayout extends DrawerLayout {

    /**
     * Drawer whose open state limits interception. While it is null, the superclass decision is
     * returned unchanged.
     */
    private View currentDrawerView;

    public CustomDrawerLayout(Context context) {
        super(context);
    }

    public CustomDrawerLayout(Context context, View drawer) {
        super(context);
        this.currentDrawerView = drawer;
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs, View drawer) {
        super(context, attrs);
        this.currentDrawerView = drawer;
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs, int defStyle, View whichDrawer) {
        super(context, attrs, defStyle);
        this.currentDrawerView = whichDrawer;
    }

    /**
     * While the drawer is open, touches outside its horizontal extent are not intercepted, so
     * views beside it still receive them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercept = super.onInterceptTouchEvent(event);

        if (currentDrawerView != null && isDrawerOpen(currentDrawerView)) {

            DrawerLayout.LayoutParams params = (LayoutParams) currentDrawerView.getLayoutParams();
            // For a right drawer, touches left of the drawer's x are passed through. For a left
            // drawer, touches past its right edge are passed through.
            if (params.gravity == Gravity.RIGHT) {
                if (event.getX() < currentDrawerView.getX()) {
                    intercept = false;
                }
            } else if (params.gravity == Gravity.LEFT) {
                if (event.getX() > currentDrawerView.getX() + currentDrawerView.getWidth()) {
                    intercept = false;
                }
            }
        }
        return intercept;
    }

    /**
     * Replaces the drawer whose bounds limit interception. Passing null turns the check off.
     */
    public void setDrawerViewWithoutIntercepting(View drawer) {
        this.currentDrawerView = drawer;
    }
}
