/*
 * Shows gift products from a remote API in a staggered grid, one page at a time, filtered by the
 * gender key and category it was created with. The API manager's response arrives as a
 * GetGiftsEvent. Each product becomes an OneGiftLocalModel wrapped in a GiftsTarget, and Picasso
 * loads the images one after another, with oneGiftLoaded starting the next load. The adapter shows
 * App.getGiftsData(), a list shared through App that onCreateView clears. Scrolling to the end of
 * a fully loaded page requests the next page, and the category popup hands the chosen state to the
 * listener, which builds a replacement gallery.
 */
package com.yalantis.myday.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.StaggeredGridViewEtcy.StaggeredGridView;
import com.squareup.picasso.Picasso;
import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.adapters.GiftsAdapter;
import com.yalantis.myday.events.rest.GetGiftsEvent;
import com.yalantis.myday.interfaces.ChangeGiftsCategoryListener;
import com.yalantis.myday.interfaces.OnOneGiftLoadedListener;
import com.yalantis.myday.model.GiftsModel;
import com.yalantis.myday.model.OneGiftLocalModel;
import com.yalantis.myday.utils.AnalycsUtils;
import com.yalantis.myday.utils.GiftsTarget;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GiftsGalleryFragment extends BaseFragment implements View.OnClickListener, OnOneGiftLoadedListener {

    /**
     * Index of the next page to request; it starts at 0 and grows by one with each request for
     * more.
     */
    private int page = 0;
    private StaggeredGridView gridView;
    GiftsAdapter adapter;
    /**
     * Products of the latest page; emptied when the next page is requested.
     */
    List<GiftsModel.GiftProduct> data;
    /**
     * One Picasso target per product of the current page, in the same order as data.
     */
    ArrayList<GiftsTarget> targets;
    private String genderKey;

    private String categoryText;

    private GiftsTarget giftsTarget;
    private ProgressBar progressBar;

    private String category;

    private boolean isVisible;

    /**
     * 0 means all, 1 him and 2 her; the value is passed to the listener when a popup item is
     * chosen.
     */
    int buttonState = 0;

    private TextView textViewChangeCategory;

    ChangeGiftsCategoryListener changeGiftsCategoryListener;

    public static GiftsGalleryFragment newInstance(String genderKey, String category, String categoryText, int buttonState) {
        GiftsGalleryFragment fragment = new GiftsGalleryFragment();
        // These fields are set directly instead of through arguments, so a fragment recreated by
        // the system has them null or 0.
        fragment.genderKey = genderKey;
        fragment.category = category;
        fragment.categoryText = categoryText;
        fragment.buttonState = buttonState;
        return fragment;
    }

    public void setChangeGiftsCategoryListener(ChangeGiftsCategoryListener changeGiftsCategoryListener) {
        this.changeGiftsCategoryListener = changeGiftsCategoryListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gifts_gallery, null);
        createUI(view);
        targets = new ArrayList<>();
        // Clearing the shared list makes the new gallery start without the previous category's
        // gifts.
        App.getGiftsData().clear();
        adapter = new GiftsAdapter(getBaseActivity(), App.getGiftsData());
        data = new ArrayList<>();

        gridView.setAdapter(adapter);

        progressBar.setVisibility(View.GONE);

        textViewChangeCategory.setText(categoryText);

        App.getApiManager().init("http://api.gifts.com/");

        // Without a connection nothing is requested, and the toast appears only while the fragment
        // is the one visible to the user.
        if (isOnline()) {

            App.getApiManager().getGiftsByGender(page, category, genderKey);
        } else if (isVisible)
            Toast.makeText(getBaseActivity(), getString(R.string.noInternetConnection), Toast.LENGTH_SHORT).show();


        gridView.setOnScrollListener(new EndlessScrollListener());


        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // The screen is reported on every hint change, whether the fragment becomes visible or
        // hidden.
        AnalycsUtils.sendScreenReport(getString(R.string.giftsTabScreen));
    }



    private void createUI(View view) {
        gridView = (StaggeredGridView) view.findViewById(R.id.gifts_grid);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        textViewChangeCategory = (TextView) view.findViewById(R.id.tv_category);
        textViewChangeCategory.setOnClickListener(this);
    }

    /**
     * Position in data and targets of the image load in progress.
     */
    int loadingIndex = 0;

    public void generateGiftsDataArray(List<GiftsModel.GiftProduct> products) {
        if (App.getGiftsData().size() == 1) App.getGiftsData().clear();
        data = products;
        for (GiftsModel.GiftProduct giftProduct : products) {
            OneGiftLocalModel giftProductLocal = new OneGiftLocalModel(
                    giftProduct.defaultProductImageUrl.substring(2),
                    giftProduct.title, "$" + giftProduct.price, giftProduct.merchantStoreUrl);
            // Each target is given this fragment as its OnOneGiftLoadedListener.
            giftsTarget = new GiftsTarget(giftProductLocal, this);
            targets.add(giftsTarget);
        }

        if (data.isEmpty()) return;

        // Only the first load starts here; each oneGiftLoaded call starts the next one, so images
        // load one at a time.
        Picasso.with(getBaseActivity()).load(data.get(loadingIndex).defaultProductImageUrl).into(targets.get(0));

    }

    @SuppressWarnings("unused")
    protected void onEventMainThread(GetGiftsEvent event) {
        // Removing the sticky copy keeps the same page from being delivered again on a later
        // registration.
        EventBus.getDefault().removeStickyEvent(GetGiftsEvent.class);
        generateGiftsDataArray(event.getGiftsModel().products);
    }

    final void onLoadMoreItems() {
        progressBar.setVisibility(View.VISIBLE);
        // Clearing data makes the size check in onScroll fail until the next page arrives, so one
        // scroll to the end requests only one page.
        data.clear();
        targets.clear();
        page++;
        App.getApiManager().getGiftsByGender(page, category, genderKey);
    }

    @Override
    public void oneGiftLoaded() {
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
        loadingIndex++;

        try {
            // Example: with 20 targets, loads run for indexes 0 to 19; after the 20th callback
            // loadingIndex is 20, fails this check and is reset to 0 for the next page.
            if (loadingIndex < targets.size()) {
                Picasso.with(getBaseActivity()).load(data.get(loadingIndex).defaultProductImageUrl).into(targets.get(loadingIndex));
            } else loadingIndex = 0;
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        showPopupMenu();
    }

    private void showPopupMenu() {
        PopupMenu popupMenu = new PopupMenu(getBaseActivity(), textViewChangeCategory);
        popupMenu.getMenuInflater().inflate(R.menu.pop_up_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.gifts_for_all:
                        buttonState = 0;
                        break;
                    case R.id.gifts_for_him:
                        buttonState = 1;
                        break;
                    case R.id.gifts_for_her:
                        buttonState = 2;
                        break;
                }
                // The listener builds the replacement gallery; this gallery's targets are then
                // dropped.
                changeGiftsCategoryListener.onCategoryChanged(buttonState);
                targets.clear();
                return true;
            }
        });
        popupMenu.show();
    }

    // Requests the next page once the list is scrolled to the end of a completely loaded page
    public class EndlessScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Example: with 20 products per page, 40 gifts in the shared list give 40 % 20 == 0
            // and more are loaded, while 35 means the page's images are still arriving, so nothing
            // is requested.
            if (data.size() != 0 && firstVisibleItem + visibleItemCount == totalItemCount
                    && (App.getGiftsData().size()) % data.size() == 0) {
                onLoadMoreItems();
                adapter.notifyDataSetChanged();
            }
        }
    }
}
