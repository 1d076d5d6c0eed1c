/*
 * Overlays an indeterminate horizontal progress bar on an activity's window. init must run first;
 * if it fails or has not run, the field stays null and show and hide do nothing.
 */
package com.yalantis.myday.utils;

import android.app.ActionBar;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.yalantis.myday.R;

public class ProgressBarInjector {

    private ProgressBar progressBar;

    public void init(Activity activity){
        try {
            progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            progressBar.setLayoutParams(params);
            progressBar.setIndeterminate(true);
            // Top padding from R.dimen.hor_progress_padding moves the bar down from the top of the
            // decor view.
            progressBar.setPadding(0, getTopPadding(activity), 0, 0);
            ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
            // The bar is added straight to the decor view so it sits above the activity's content.
            // Calling init again adds another bar, and only the newest is kept in the field.
            rootView.addView(progressBar);
        } catch (Exception exception) {
            Logit.e(getClass(), exception);
            progressBar = null;
        }
    }

    private int getTopPadding(Activity activity) {
        return activity.getResources()
                .getDimensionPixelSize(R.dimen.hor_progress_padding);
    }

    public void hide(){
        if( progressBar != null ) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void show(){
        if( progressBar != null )
            progressBar.setVisibility(View.VISIBLE);
    }

}
