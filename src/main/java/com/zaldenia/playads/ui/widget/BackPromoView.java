/*
 * Shows one promotion card inside a RelativeLayout. init inflates the layout by resource name,
 * finds the child views by id name and wires their clicks to this view. bindPromo then fills the
 * labels, colors and texts from the Settings and the Promo, and starts loading the game image
 * through the ImageCache. Taps on the info button or info box toggle the info box. Taps on the
 * download button go to the listener passed to bindPromo. scheduleAutoHide posts delayed work on
 * the Handler that init creates.
 */
package com.zaldenia.playads.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldenia.playads.image.loader.AdEventListener;
import com.zaldenia.playads.image.loader.ImageCache;
import com.zaldenia.playads.model.Promo;
import com.zaldenia.playads.model.settings.Settings;
import com.zaldenia.playads.ui.anim.ViewAnimator2;
import com.zaldenia.playads.util.ImageUrlCollector;
import com.zaldenia.playads.util.ViewUtils;

public class BackPromoView extends RelativeLayout implements View.OnClickListener {

    private ImageView gameImage;
    private TextView nameText;
    private View.OnClickListener clickListener;
    private Handler handler;
    private Button downloadButton;
    private TextView freeLabel;
    private ImageView infoButton;
    TextView infoBox;

    public BackPromoView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        init(ctx);
    }

    public BackPromoView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        init(ctx);
    }

    public BackPromoView(Context ctx) {
        super(ctx);
        init(ctx);
    }

    private void init(Context ctx) {
        // Inflation must come first, because each findView call below looks for the child among
        // the views this call adds to the layout.
        ViewUtils.inflateLayout(ctx, "al_view_back_promo", this);
        // A Handler made with the no-argument constructor is bound to the Looper of the thread
        // that builds the view, so the delayed runnable in scheduleAutoHide runs on that thread.
        handler = new Handler();
        gameImage = (ImageView) ViewUtils.findView(this,
                "daily_game_image");
        infoBox = (TextView) ViewUtils.findView(this,
                "view_game_info_box");
        infoButton = (ImageView) ViewUtils.findView(this,
                "btn_game_info");
        nameText = (TextView) ViewUtils.findView(this,
                "daily_name");
        freeLabel = (TextView) ViewUtils.findView(this,
                "daily_free_label");
        downloadButton = (Button) ViewUtils.findView(this,
                "btn_download");
        infoButton.setOnClickListener(this);
        infoBox.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        // The animation is looked up by resource name and starts on the download button as soon as
        // the view is built, before any promo is bound.
        Animation anim = ViewUtils.loadAnimation(ctx, "al_alpha_sine");
        downloadButton.startAnimation(anim);
    }

    public void bindPromo(ImageCache cache, Settings config,
            Promo promo, AdEventListener listener,
            OnClickListener clickListener) {
        // onClick forwards download taps to this field, so bindPromo must run before the download
        // button can be tapped.
        this.clickListener = clickListener;
        freeLabel.setTextColor(config.colors.label);
        freeLabel.setText(config.texts.label);
        downloadButton.setBackgroundColor(config.colors.button);
        downloadButton.setText(config.texts.button);
        infoBox.setText(promo.getPromotionalText());
        nameText.setText(promo.getName());
        ImageUrlCollector urls = new ImageUrlCollector(getContext(), config);
        // The listener may be null. Calling onLoadStarted(1) announces the single image load, and
        // loadImage below receives the same listener.
        if (listener != null) {
            listener.onLoadStarted(1);
        }
        cache.loadImage(urls.getImageUrl(promo), gameImage, listener);
    }

    @Override
    public void onClick(View v) {
        if (v == infoButton || v == infoBox) {
            // Pending auto-hide work is cancelled before the 300 ms toggle runs.
            cancelAutoHide();
            ViewAnimator2.toggle(infoBox, 300);
        } else if (v == downloadButton) {
            clickListener.onClick(v);
        }
    }

    public void scheduleAutoHide() {
        // only when there is promotional text to show
        if (org.droidparts.d.f.a(infoBox.getText())) {
            org.droidparts.d.b.c.a(false, new View[]{infoButton});
            // The runnable is posted on the Handler from init and runs 3000 ms later.
            Runnable r = new AutoHideRunnable(this);
            handler.postDelayed(r, 3000);
        }
    }

    private void cancelAutoHide() {
        handler.removeMessages(0);
    }

}
