// Stand-in for SwipeMenuListView's SwipeMenuItem: title, colours and width of one menu button.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    private final Context context;
    Drawable background;
    int width;
    String title;
    int titleSize;
    int titleColor;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(int resId) {
        background = context.getDrawable(resId);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(int resId) {
        title = context.getString(resId);
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }
}
