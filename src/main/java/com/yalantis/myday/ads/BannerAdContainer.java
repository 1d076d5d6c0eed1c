/*
 * A FrameLayout that shows the SDK banner beside a close button. setup wires the button and starts
 * a load, invalidateAd retries when no banner is attached and none is loading, and onDestroy
 * clears the container. A load takes a ready banner view from AdsEngine at once, or registers a
 * one-time ADS_BANNER_Loaded listener and asks the SDK to load. isLoadingAd blocks overlapping
 * loads, and isDestroyed keeps a late event from attaching a banner.
 */
package com.yalantis.myday.ads;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.torverel.ivorysdk.core.Ivory_Java;
import com.yalantis.myday.R;

public class BannerAdContainer extends FrameLayout {

	private FrameLayout bannerContainer;
    private View closeButton;
	/**
	 * Stays CENTER unless invalidateBannerGravity finds the centred banner would reach the close
	 * button.
	 */
	private int bannerGravity = Gravity.CENTER;
    /**
     * True from the start of a load until a banner is attached or the loaded event brings none, so
     * no second listener is added meanwhile.
     */
    private boolean isLoadingAd;
    private boolean isDestroyed;

    public BannerAdContainer(Context context) {
        super(context);
    }

    public BannerAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerAdContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

	@Override
    protected void onFinishInflate() {
		// The child views exist only after this inflation, so setup and invalidateAd need it to
		// have run first.
		super.onFinishInflate();
		setBackgroundColor(getResources().getColor(R.color.black));
		LayoutInflater.from(getContext()).inflate(R.layout.banner_ad_container_content, this, true);
		closeButton = findViewById(R.id.close_button);
		bannerContainer = findViewById(R.id.banner_container);
		invalidateBannerGravity(getContext());
	}

	public void setup(OnClickListener onCloseButtonClickListener) {
		closeButton.setOnClickListener(onCloseButtonClickListener);
		loadBanner();
    }

	public void invalidateAd() {
		if (AdsEngine.canShowAds() && !isLoadingAd && bannerContainer.getChildCount() <= 0)
        {
            loadBanner();
		}
	}

	public void onDestroy() {
		// Set first so a pending loaded event drops its banner instead of adding it.
		isDestroyed = true;
		if (bannerContainer != null) {
			bannerContainer.removeAllViews();
		}

		if (closeButton != null) {
			closeButton.setOnClickListener(null);
		}
	}

	private void invalidateBannerGravity(Context context) {
		Point displaySize = getDisplaySize(context);
		int bannerMeasuredWidth = getResources().getDimensionPixelSize(R.dimen.banner_ad_width);
		int closeButtonWidth = getResources().getDimensionPixelSize(R.dimen.remove_banner_ad_button_width);

		// Example: banner 728 px, screen 1080 px, button 200 px gives 364 > 540 - 200 = 340, so
		// the banner moves to the start edge.
		if ((bannerMeasuredWidth / 2) > ((displaySize.x / 2) - closeButtonWidth)) {
			bannerGravity = Gravity.START | Gravity.CENTER_VERTICAL;
		}
	}

	private Point getDisplaySize(Context context) {
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point displaySize = new Point();
		// getRealSize gives the full display, including areas under system bars.
		display.getRealSize(displaySize);
		return displaySize;
	}

	private void loadBanner() {
		if (AdsEngine.canShowAds()) {
            isLoadingAd = true;
            View adBannerView = AdsEngine.getBannerView();

            if (adBannerView != null) {
                bannerLoaded(adBannerView);
            } else {
                // The listener is added before the load request is emitted, so the loaded event
                // cannot arrive before anyone listens.
                Ivory_Java.Instance.Events.AddOneTimeListener(Ivory_Java.SystemEvents.ADS_BANNER_Loaded,
                        (eventName, data) -> {
                    // the banner view may still be missing when the event arrives, or the host
                    // gone; the load then ends without a banner, so invalidateAd can try again
                    View loadedBannerView = AdsEngine.getBannerView();
                    if (loadedBannerView != null && !isDestroyed) {
                        bannerLoaded(loadedBannerView);
                    } else {
                        isLoadingAd = false;
                    }
                });
                AdsEngine.loadBanner();
            }
		}
	}

	private void bannerLoaded(View adBannerView) {
	    isLoadingAd = false;
        // addView throws IllegalStateException for a view that already has a parent, so the banner
        // is detached first.
        if (adBannerView.getParent() instanceof ViewGroup) {
            ((ViewGroup)adBannerView.getParent()).removeView(adBannerView);
        }
        bannerContainer.addView(adBannerView);
        // After addView the view holds FrameLayout params, created or converted by the container,
        // so this cast holds and the gravity applies inside bannerContainer.
        LayoutParams adViewLayoutParams = (LayoutParams) adBannerView.getLayoutParams();
        adViewLayoutParams.gravity = bannerGravity;
        adBannerView.setLayoutParams(adViewLayoutParams);
    }
}
