/*
 * Lists the cached background categories, offers a banner ad, and passes the position of a tapped
 * row to the host activity. The host must implement CategoriesFragmentListener, which onAttach
 * enforces. When a GetFoldersEvent arrives, the cache is rebuilt: first the built-in background
 * entries, then each received category, which is also written to the database. The host is then
 * told the folders are loaded and the list is redrawn. An AdsRemovingEvent permanently disables
 * ads through AdsEngine and hides the banner.
 */
package com.yalantis.myday.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.adapters.CategoriesAdapter;
import com.yalantis.myday.ads.AdsEngine;
import com.yalantis.myday.ads.BannerAdContainer;
import com.yalantis.myday.billing.BillingActivity;
import com.yalantis.myday.events.rest.GetFoldersEvent;
import com.yalantis.myday.events.ui.AdsRemovingEvent;
import com.yalantis.myday.events.ui.BaseEvent;
import com.yalantis.myday.interfaces.CategoriesFragmentListener;
import com.yalantis.myday.model.dto.Categories;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CategoriesFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    public static final String TAG = CategoriesFragment.class.getSimpleName();

    /**
     * Host activity, set in onAttach. It receives category taps and folder-loaded notifications.
     */
    private CategoriesFragmentListener listener;

    private ListView listView;
    private TextView textViewErrorMessage;
    private CategoriesAdapter adapter;
    private BannerAdContainer bannerAdView;
    private LinearLayout listViewLinearLayout;
    /**
     * True from onCreate until the first onPause. onResume uses it so the banner is invalidated
     * only on resumes that follow a pause, not on the first resume after creation.
     */
    private boolean isOnCreateCalled;

    public static CategoriesFragment newInstance() {
        return new CategoriesFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (CategoriesFragmentListener) activity;
        } catch (ClassCastException e) {
            // Rethrows with a message naming the host class, so a wrongly wired activity fails at
            // attach time instead of at the first tap.
            throw new ClassCastException(activity.getClass().getSimpleName() + " must implement CategoriesFragmentListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isOnCreateCalled = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_bg, container, false);
        // createUI must run first, since checkErrorField, setData and setupAds all use the views
        // it looks up.
        createUI(view);
        checkErrorField();
        setData();
        setupAds();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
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
        // The banner is torn down before the view hierarchy goes away, while bannerAdView still
        // refers to a live view.
        bannerAdView.onDestroy();
        super.onDestroyView();
    }

    private void createUI(View view) {
        listView = (ListView) view.findViewById(R.id.listView_change_bg);
        textViewErrorMessage = (TextView) view.findViewById(R.id.error_connection_text);
        listViewLinearLayout = (LinearLayout) view.findViewById(R.id.list_view_linear_layout);

        bannerAdView = (BannerAdContainer) view.findViewById(R.id.banner_ad_container);
    }

    private void checkErrorField() {
        // The offline error text is shown only when there is no connection and the cache holds
        // exactly one category. Otherwise it keeps the layout's default visibility.
        if (!isOnline() && App.getCacheManager().getCategoriesNames().size() == 1) {
            textViewErrorMessage.setVisibility(View.VISIBLE);
        }
    }

    private void setData() {
        List<Categories> categories = App.getCacheManager().getCategoriesNames();
        adapter = new CategoriesAdapter(getActivity(), categories);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public void onEventMainThread(GetFoldersEvent event) {
        // The sticky copy is removed first, so the same folder list is not delivered again to a
        // later subscriber.
        EventBus.getDefault().removeStickyEvent(GetFoldersEvent.class);
        List<Categories> categories = event.getCategories();
        App.getCacheManager().getCategoriesNames().clear();
        // After clearing, the built-in background entries are added back before the received
        // categories, so they stay at the top of the cached list.
        saveCategories();

        for (Categories category : categories) {
            App.getDataBaseConnector().getTableCategory().saveCategories(category);
            App.getCacheManager().saveCategory(category);
        }

        listener.onFoldersLoaded();
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds each entry from Categories.createBackgroundElement to the cache only. Unlike the
     * downloaded categories, these are not written to the database.
     */
    private void saveCategories() {
        for (Categories category : Categories.createBackgroundElement(getActivity()))
            App.getCacheManager().saveCategory(category);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listener.onCategorySelected(position);
        // Single-choice mode lets the list mark the tapped row as selected.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        AdsEngine.backgroundPickerOptionClicked();
    }

    private void setupAds() {
        if (AdsEngine.canShowAds()) {
            bannerAdView.setVisibility(View.VISIBLE);
            // Tapping the banner starts the pro upgrade only when the host is a BillingActivity.
            // In any other host the tap does nothing.
            bannerAdView.setup(view -> {
                if (getActivity() instanceof BillingActivity) {
                    ((BillingActivity) getActivity()).upgradeProVersion();
                }
            });
        } else {
            // Passing false only hides the banner and leaves the ads setting in AdsEngine
            // unchanged.
            hideAds(false);
        }
    }

    public void onEventMainThread(AdsRemovingEvent event) {
        hideAds(true);
    }

    /**
     * disableAds true also turns ads off in AdsEngine. false only changes this fragment's layout.
     */
    private void hideAds(boolean disableAds) {
        if (disableAds) {
            AdsEngine.disableAds();
        }

        bannerAdView.setVisibility(View.GONE);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listViewLinearLayout.getLayoutParams();
        // The list container's bottom margin is zeroed once the banner is gone.
        lp.bottomMargin = 0;
    }

    public void onEventMainThread(BaseEvent event) {

    }

}
