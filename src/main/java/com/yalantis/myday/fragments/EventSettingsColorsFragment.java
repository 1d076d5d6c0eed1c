/*
 * Shows two color pickers for an event, one for text color and one for background, with two tab
 * labels that switch which picker is visible. The event and a fallback style arrive through the
 * arguments bundle in onAttach. onCreateView builds both pickers and preselects each color from
 * the event's own style, or from the fallback style where the event has none, then applies the tab
 * state. A picked color goes to the host activity as a text or background choice, depending on the
 * isTextEnabled flag that onClick sets and setSwitcher reads.
 */
package com.yalantis.myday.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yalantis.myday.R;
import com.yalantis.myday.interfaces.EventSettingsColorsFragmentListener;
import com.yalantis.myday.interfaces.ResourceSelectedListener;
import com.yalantis.myday.model.ColorViewResource;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.model.EventStyle;
import com.yalantis.myday.model.enums.Font;
import com.yalantis.myday.utils.ColorViewResourceUtils;
import com.yalantis.myday.utils.Logit;
import com.yalantis.myday.view.colorpicker.ColorView;

import java.util.List;

public class EventSettingsColorsFragment extends BaseFragment implements View.OnClickListener,
        ResourceSelectedListener {

    public static final String TAG = EventSettingsColorsFragment.class.getSimpleName();
    private static final String BUNDLE_EVENT = "BUNDLE_EVENT";
    private static final String BUNDLE_STYLE = "BUNDLE_STYLE";
    /**
     * Colors per picker row; buildColorView divides the resource count by it to get the row count.
     */
    private static final int COLORS_IN_ROW = 5;
    private TextView textColorText;
    private TextView bgColorText;
    private LinearLayout colorBgContainer;
    private LinearLayout colorTextContainer;
    private ColorView colorViewBg;
    private ColorView colorViewText;
    private EventSettingsColorsFragmentListener listener;
    private Event event;
    private EventStyle defaultStyle;
    /**
     * True while the text tab is shown. It decides which container is visible and which listener
     * callback a selected color goes to.
     */
    private boolean isTextEnabled = true;
    /**
     * Guards setSwitcher so it preselects the background picker only the first time the background
     * tab is opened.
     */
    private boolean colorViewBgInitialized = false;

    public EventSettingsColorsFragment() {
    }

    /**
     * Packs the event and the fallback style as parcelables; onAttach reads them back, so both are
     * in place before onCreateView.
     */
    public static EventSettingsColorsFragment newInstance(Event event, EventStyle defaultStyle) {
        EventSettingsColorsFragment fragment = new EventSettingsColorsFragment();
        Bundle args = new Bundle();
        args.putParcelable(BUNDLE_EVENT, event);
        args.putParcelable(BUNDLE_STYLE, defaultStyle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement the colors listener, otherwise attaching fails with an
        // IllegalStateException naming the activity class.
        try {
            listener = (EventSettingsColorsFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new IllegalStateException(activity.getClass().getSimpleName() +
                    " must implement EventSettingsColorsFragmentListener");
        }

        // A missing key leaves event or defaultStyle null; onCreateView dereferences event, so the
        // event argument is required.
        if (getArguments() != null) {
            if (getArguments().containsKey(BUNDLE_EVENT)) {
                event = getArguments().getParcelable(BUNDLE_EVENT);
            }

            if (getArguments().containsKey(BUNDLE_STYLE)) {
                defaultStyle = getArguments().getParcelable(BUNDLE_STYLE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_settings_colors, container, false);
        textColorText = (TextView) view.findViewById(R.id.settings_colors_textcolor_txt);
        bgColorText = (TextView) view.findViewById(R.id.settings_colors_bgcolor_txt);
        textColorText.setOnClickListener(this);
        bgColorText.setOnClickListener(this);

        // The text picker is attached and preselected first. The background picker is only built
        // here and is preselected by setDefaultStyle or on the first switch to its tab.
        colorViewText = buildColorView(ColorViewResourceUtils.RES_TEXT);
        colorTextContainer = (LinearLayout) view.findViewById(R.id.settings_colors_text_bottom);
        colorTextContainer.addView(colorViewText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initColorViewText();

        colorViewBg = buildColorView(ColorViewResourceUtils.RES_BG);
        colorBgContainer = (LinearLayout) view.findViewById(R.id.settings_colors_bg_bottom);
        colorBgContainer.addView(colorViewBg, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Reapplies the fallback only for colors the event does not set itself, then shows the tab
        // that matches isTextEnabled.
        setDefaultStyle();
        setSwitcher();
        return view;
    }

    /**
     * Replaces the fallback style and refreshes the pickers. It needs onCreateView to have run,
     * since it uses the picker views.
     */
    public void setDefaultStyle(EventStyle eventStyle) {
        defaultStyle = eventStyle;
        setDefaultStyle();
    }

    /**
     * A color the event already sets is left alone; only a missing text or background color is
     * reselected from defaultStyle.
     */
    private void setDefaultStyle() {
        if (event.getStyle().getTextRes() == null) {
            initColorViewText();
        }

        if (event.getStyle().getBgRes() == null) {
            initColorViewBg();
        }
    }

    /**
     * The row count uses integer division: 20 resources give 4 rows, and 22 would also give 4. The
     * fragment itself receives selections through onResourceSelected.
     */
    private ColorView buildColorView(List<ColorViewResource> values) {
        return new ColorView.ColorPickerBuilder(getActivity())
                .resources(values)
                .selectListener(this)
                .rowQuantity(values.size() / COLORS_IN_ROW)
                .animation(true)
                .buyButtonListener(null)
                .itemType(ColorView.ItemType.SHAPE)
                .build();
    }

    private void initColorViewText() {
        // Uses the event's own text color when it has one, otherwise the fallback style's.
        EventStyle style = event.getStyle().getTextRes() == null ? defaultStyle : event.getStyle();
        final ColorViewResource resource = style.getTextRes();
        // post queues the selection on the UI thread to run later, after onCreateView has returned
        // and the picker sits in the layout, rather than while it is still being built.
        colorViewText.post(new Runnable() {
            @Override
            public void run() {
                colorViewText.setDefaultSelector(resource);
            }
        });
    }

    private void initColorViewBg() {
        // Same choice as for text. A NullPointerException, such as when the event has no
        // background and defaultStyle is null, is logged instead of propagating.
        try {
            EventStyle style = event.getStyle().getBgRes() == null ? defaultStyle : event.getStyle();
            final ColorViewResource resource = style.getBgRes();
            colorViewBg.post(new Runnable() {
                @Override
                public void run() {
                    colorViewBg.setDefaultSelector(resource);
                }
            });
        } catch (NullPointerException e) {
            Logit.e(getClass(), e);
        }
    }

    /**
     * Styles the two tab labels as active and inactive (background, text color, typeface) and
     * shows only the matching picker container.
     */
    private void setSwitcher() {
        if (isTextEnabled) {
            textColorText.setBackgroundResource(R.color.settings_color_enable);
            bgColorText.setBackgroundResource(R.drawable.shape_settings_color_disabled);
            textColorText.setTextColor(getColor(R.color.settings_color_bg));
            bgColorText.setTextColor(getColor(R.color.settings_color_enable));
            textColorText.setTypeface(Font.PTSANS.getTypeface());
            bgColorText.setTypeface(Font.ROBOTO_REGULAR.getTypeface());
            colorBgContainer.setVisibility(View.GONE);
            colorTextContainer.setVisibility(View.VISIBLE);
        } else {
            textColorText.setBackgroundResource(R.drawable.shape_settings_color_disabled);
            bgColorText.setBackgroundResource(R.color.settings_color_enable);
            textColorText.setTextColor(getColor(R.color.settings_color_enable));
            bgColorText.setTextColor(getColor(R.color.settings_color_bg));
            textColorText.setTypeface(Font.ROBOTO_REGULAR.getTypeface());
            bgColorText.setTypeface(Font.PTSANS.getTypeface());
            colorTextContainer.setVisibility(View.GONE);
            colorBgContainer.setVisibility(View.VISIBLE);
            // The background picker is preselected only the first time its tab opens, so later tab
            // switches do not reselect it.
            if (!colorViewBgInitialized) {
                initColorViewBg();
                colorViewBgInitialized = true;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Any other view id leaves the current tab unchanged, but the labels are restyled anyway.
        if (view.getId() == R.id.settings_colors_textcolor_txt) {
            isTextEnabled = true;
        } else if (view.getId() == R.id.settings_colors_bgcolor_txt) {
            isTextEnabled = false;
        }
        setSwitcher();
    }

    @Override
    public void onResourceSelected(ColorViewResource colorViewResource) {
        // The selection goes to the text or the background callback according to the tab currently
        // shown.
        if (listener != null) {
            if (isTextEnabled) {
                listener.onTextResourceSelected(colorViewResource);
            } else {
                listener.onBackgroundResourceSelected(colorViewResource);
            }
        }
    }
}
