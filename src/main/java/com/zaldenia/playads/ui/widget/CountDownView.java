/*
 * Shows a countdown as a ProgressBar with a number of seconds over it, inside a FrameLayout. init
 * inflates the layout by name and turns the bar by -90 degrees. Each updateProgress call redraws
 * the bar and the number from a total and a position.
 */
package com.zaldenia.playads.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldenia.playads.util.ViewUtils;

public class CountDownView extends FrameLayout {

    private ProgressBar progressBar;
    private TextView progressText;

    public CountDownView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        init(ctx);
    }

    public CountDownView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        init(ctx);
    }

    public CountDownView(Context ctx) {
        super(ctx);
        init(ctx);
    }

    private void init(Context ctx) {
        inflate(ctx, ViewUtils.getLayoutId(ctx, "al_view_count_down"), this);
        progressBar = (ProgressBar) org.droidparts.d.b.c.a(this, ViewUtils.getId(ctx, "view_progress_bar"));
        progressText = (TextView) org.droidparts.d.b.c.a(this, ViewUtils.getId(ctx, "view_progress_text"));
        // rotate so the progress starts at the top
        RotateAnimation rotate = new RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // fillAfter keeps the bar turned once the animation ends. Without it, the bar would snap
        // back to 0 degrees.
        rotate.setFillAfter(true);
        progressBar.startAnimation(rotate);
    }

    public void updateProgress(int total, int position) {
        progressBar.setMax(total);
        // The secondary progress is set to the full total, so that layer always fills the whole
        // track behind the primary progress.
        progressBar.setSecondaryProgress(total);
        progressBar.setProgress(position);
        // remaining whole seconds, rounded up
        int secondsLeft = (total - position + 999) / 1000;
        progressText.setText(String.valueOf(secondsLeft));
    }

}
