/*
 * Shows a branding strip in a LinearLayout, with a version button and a version text. Tapping
 * either one toggles the text with a 300 ms ViewAnimator2 animation.
 */
package com.zaldenia.playads.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldenia.playads.ui.anim.ViewAnimator2;
import com.zaldenia.playads.util.ViewUtils;

public class BrandingView extends LinearLayout implements
        View.OnClickListener {

    public BrandingView(Context ctx) {
        super(ctx);
        init(ctx);
    }

    public BrandingView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        init(ctx);
    }

    @SuppressLint("NewApi")
    public BrandingView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        init(ctx);
    }

    private ImageView versionButton;
    private TextView versionText;

    private void init(Context ctx) {
        LayoutInflater inflater = LayoutInflater.from(ctx);
        // The layout id is resolved from its resource name at runtime, and the layout is inflated
        // straight into this view. The findView lookups below depend on this.
        inflater.inflate(ViewUtils.getLayoutId(ctx, "al_view_branding"),
                this);
        versionText = (TextView) ViewUtils.findView(this,
                "view_version");
        versionButton = (ImageView) ViewUtils.findView(this,
                "btn_version");
        versionText.setText("PlayAds 4.0.0");
        versionButton.setOnClickListener(this);
        // The text is also clickable, so after it is toggled back into view a tap on it can toggle
        // it again.
        versionText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == versionButton || v == versionText) {
            ViewAnimator2.toggle(versionText, 300);
        }
    }

}
