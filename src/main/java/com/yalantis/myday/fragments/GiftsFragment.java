/*
 * Container for the gifts gallery. It places one GiftsGalleryFragment in a child frame and
 * replaces it with a new instance whenever the gallery reports a category change. Each gallery
 * gets this fragment as its listener through a setter, so every new instance must be given the
 * listener again before it is attached.
 */
package com.yalantis.myday.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yalantis.myday.R;
import com.yalantis.myday.interfaces.ChangeGiftsCategoryListener;

public class GiftsFragment extends BaseFragment implements ChangeGiftsCategoryListener {

    private FrameLayout frameLayout;
    private GiftsGalleryFragment giftsGalleryFragment;

    public static final String GIFTS_FOR_HIM = "For him";
    public static final String GIFTS_FOR_HER = "For her";

    public GiftsFragment() {
    }

    public static GiftsFragment newInstance() {
        return new GiftsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gifts, null);

        frameLayout = (FrameLayout) view.findViewById(R.id.content_gifts);
        // The first gallery shows all gifts, with no gender key or category, and button state 0.
        giftsGalleryFragment = GiftsGalleryFragment.newInstance(null, null, "For all", 0);
        // The listener goes through a setter, not arguments, so it is not kept if the system
        // recreates the gallery.
        giftsGalleryFragment.setChangeGiftsCategoryListener(GiftsFragment.this);
        attachGiftGalleryFragment();


        return view;
    }

    private void attachGiftGalleryFragment() {
        // This step is skipped when the layout has no content_gifts frame; replace removes
        // whatever gallery the frame held.
        if (frameLayout != null) getChildFragmentManager().beginTransaction()
                .replace(R.id.content_gifts, giftsGalleryFragment, "gifts_gallery")
                .commit();
    }

    @Override
    public void onCategoryChanged(int position) {
        // The current gallery is detached first, which tears down its view before the new instance
        // takes the frame.
        getChildFragmentManager().beginTransaction().detach(giftsGalleryFragment).commit();
        // Positions 0, 1 and 2 come from the popup's button state: all, him and her, the same
        // state each gallery is built with. Any other value keeps the old instance, which has
        // just been detached.
        switch (position) {
            case 1:
                giftsGalleryFragment = GiftsGalleryFragment.newInstance("RkV", "Rpa", GIFTS_FOR_HIM, 1);
                break;
            case 2:
                giftsGalleryFragment = GiftsGalleryFragment.newInstance("yuP", null, GIFTS_FOR_HER, 2);
                break;
            case 0:
                giftsGalleryFragment = GiftsGalleryFragment.newInstance(null, null, "For all", 0);
                break;

        }
        // Each new instance starts without a listener, so it must be set before attaching.
        giftsGalleryFragment.setChangeGiftsCategoryListener(GiftsFragment.this);
        attachGiftGalleryFragment();
    }


}
