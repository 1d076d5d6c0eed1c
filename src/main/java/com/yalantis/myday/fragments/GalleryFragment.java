/*
 * Shows a grid of background images for one category and passes the big-image URI of a tapped cell
 * to the host activity. newInstance stores the category in the arguments, and onCreate reads it
 * back. onCreateView then finds the views, loads the grid and sets up the banner, in that order.
 * The grid is rebuilt from the app cache manager each time createGallery runs and each time a
 * OneImageFromCategoryLoadedEvent arrives. Other EventBus main-thread handlers toggle the progress
 * bar and hide the banner when ads are removed.
 */
package com.yalantis.myday.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.adapters.GalleryAdapter;
import com.yalantis.myday.ads.AdsEngine;
import com.yalantis.myday.ads.BannerAdContainer;
import com.yalantis.myday.billing.BillingActivity;
import com.yalantis.myday.events.ui.AdsRemovingEvent;
import com.yalantis.myday.events.ui.DirectoryCheckedEvent;
import com.yalantis.myday.events.ui.GalleryProgressEvent;
import com.yalantis.myday.events.ui.OneImageFromCategoryLoadedEvent;
import com.yalantis.myday.interfaces.GalleryFragmentListener;
import com.yalantis.myday.model.Background;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GalleryFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Assigned in onAttach, so it is set before any grid click can reach onItemClick.
     */
    private GalleryFragmentListener listener;
    private GridView gridView;
    private ProgressBar progressBar;
    private TextView categoryNameTV;
    private RelativeLayout gridViewWrapper;
    /**
     * Replaced as a whole by notifyDataSetChanged, and the adapter is built from this same list,
     * so a grid position indexes straight into it.
     */
    private List<Background> cache = new ArrayList<Background>();
    private String category;
    private BannerAdContainer bannerAdView;
    private GalleryAdapter adapter;
    /**
     * True from onCreate until the first onPause. While it is true, onResume leaves the banner
     * alone.
     */
    private boolean isOnCreateCalled;

    /**
     * The category travels in the arguments under "category", which onCreate reads back, so it is
     * present again when the fragment is rebuilt from those arguments.
     */
    public static GalleryFragment newInstance(String category) {
        GalleryFragment fragment = new GalleryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface fails here, with a message naming its
        // class.
        try {
            listener = (GalleryFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.getClass().getSimpleName()
                    + " must implement GalleryFragmentListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isOnCreateCalled = true;
        Bundle args = getArguments();
        if (args != null) {
            category = args.getString("category");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        createUI(view);
        // Must run after createUI because it writes to categoryNameTV and gridView.
        createGallery(category);
        setupAds();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: create then resume leaves the flag true, so the ad is not invalidated. Pause
        // sets it false, so the next plain resume calls invalidateAd.
        if (!isOnCreateCalled) {
            bannerAdView.invalidateAd();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isOnCreateCalled = false;
    }

    @Override
    public void onDestroyView() {
        // The banner is released before the base class tears the view down.
        bannerAdView.onDestroy();
        super.onDestroyView();
    }

    private void createUI(View view) {
        gridView = (GridView) view.findViewById(R.id.gridView_gallery);
        gridViewWrapper = (RelativeLayout) view.findViewById(R.id.gridview_wrapper);
        categoryNameTV = (TextView) view.findViewById(R.id.textView_name_of_category);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBarGallery);
        bannerAdView = (BannerAdContainer) view.findViewById(R.id.banner_ad_container);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Valid because the current adapter was built from cache; a tapped position is one of its
        // cells.
        String uri = cache.get(position).getBigImage();
        listener.onImageSelected(uri);
    }

    @SuppressWarnings("unused")
    protected void onEventMainThread(GalleryProgressEvent event) {
        // The sticky copy is removed so the same progress state is not delivered again. The
        // visibility value comes straight from the event.
        EventBus.getDefault().removeStickyEvent(GalleryProgressEvent.class);
        progressBar.setVisibility(event.getProgressVisibility());
    }

    public void createGallery(String category) {
        // Public, so it can switch the category later. It relabels the header, reloads the grid
        // and re-registers this fragment as the click listener on every call.
        this.category = category;
        categoryNameTV.setText(category);
        notifyDataSetChanged();
        gridView.setOnItemClickListener(this);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(OneImageFromCategoryLoadedEvent event) {
        // Every image that finishes loading hides the progress bar and rebuilds the whole grid
        // from the cache.
        EventBus.getDefault().removeStickyEvent(OneImageFromCategoryLoadedEvent.class);
        progressBar.setVisibility(View.GONE);
        notifyDataSetChanged();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(DirectoryCheckedEvent event) {
        // Only consumes the sticky event so it is not delivered again.
        EventBus.getDefault().removeStickyEvent(DirectoryCheckedEvent.class);
    }

    private void notifyDataSetChanged() {
        // Builds a fresh adapter over the cached list for the current category on every call,
        // instead of updating the existing one.
        cache = App.getCacheManager().getWallpapers(category);
        adapter = new GalleryAdapter(getActivity(), cache);
        gridView.setAdapter(adapter);
    }

    private void setupAds() {
        if (AdsEngine.canShowAds()) {
            bannerAdView.setVisibility(View.VISIBLE);
            // A banner click starts the pro upgrade only when the host is a BillingActivity;
            // otherwise the click does nothing.
            bannerAdView.setup((v) -> {
                if (getActivity() instanceof BillingActivity) {
                    ((BillingActivity) getActivity()).upgradeProVersion();
                }
            });
        } else {
            // false only hides the banner here; the AdsEngine state is left unchanged.
            hideAds(false);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(AdsRemovingEvent event) {
        // Unlike the hideAds(false) path in setupAds, this also switches ads off through
        // AdsEngine.
        hideAds(true);
    }

    private void hideAds(boolean disableAds) {
        if (disableAds) {
            AdsEngine.disableAds();
        }
        bannerAdView.setVisibility(View.GONE);
        // The cast expects the wrapper's parent to be a LinearLayout. The bottom margin is set to
        // 0 on the existing params object.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gridViewWrapper.getLayoutParams();
        params.bottomMargin = 0;
    }

}
