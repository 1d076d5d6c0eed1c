/*
 * Shows the upgrade screen in one of two layouts, picked by the integer extra
 * "upgrade_activity_mode". onCreate looks up the views, sets the three period check icons from the
 * stored preferences, then fills two fragment slots through attachFragment. Mode 1 hides the
 * free-items panel. Mode 2 shows it, and its day, month and year rows act as toggles. Each toggle
 * flips both the stored preference and its icon, then posts a sticky UpdatePagerEvent. An
 * AdsRemovingEvent closes the screen.
 */
package com.yalantis.myday.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.events.ui.AdsRemovingEvent;
import com.yalantis.myday.events.ui.UpdatePagerEvent;
import com.yalantis.myday.fragments.FragmentUpgradeItem;
import com.yalantis.myday.interfaces.OnAdsRemovedListener;
import com.yalantis.myday.utils.AnalycsUtils;

import de.greenrobot.event.EventBus;

public class UpgradeActivity extends BaseActivity implements View.OnClickListener, OnAdsRemovedListener {

    /**
     * Read once in onCreate. When the extra is absent it defaults to 1; values other than 1 and 2
     * attach no fragments.
     */
    private int upgradeActivityMode;
    private ImageView imageViewYearCheck;
    private ImageView imageViewMonthCheck;
    private ImageView imageViewDayCheck;
    private View adsTriangleView;
    private LinearLayout linearLayoutFreeItems;
    private RelativeLayout freeUnitDay;
    private RelativeLayout freeUnitMonth;
    private RelativeLayout freeUnitYear;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
        AnalycsUtils.sendScreenReport("Upgrade to PRO Screen");
        // Read before createUI and initUpgradeActivity, because initUpgradeActivity branches on
        // it.
        upgradeActivityMode = getIntent().getIntExtra("upgrade_activity_mode", 1);
        linearLayoutFreeItems = (LinearLayout) findViewById(R.id.linear_layout_free_items);
        Button buttonUpgrade = (Button) findViewById(R.id.button_upgrade_version);
        adsTriangleView = findViewById(R.id.triangle_ads_removed);
        // createUI runs after the view lookups above and before initUpgradeActivity, which calls
        // methods on adsTriangleView and linearLayoutFreeItems and would throw if they were still
        // unset.
        createUI();
        initUpgradeActivity();
        buttonUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upgradeProVersion();
            }
        });
    }

    /**
     * The sticky event is removed before finishing, so it is not delivered again to subscribers
     * that register after this screen closes.
     */
    @SuppressWarnings("unused")
    protected void onEventMainThread(AdsRemovingEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        finish();
    }

    private void createUI() {
        imageViewDayCheck = (ImageView) findViewById(R.id.image_view_day_check);
        imageViewMonthCheck = (ImageView) findViewById(R.id.image_view_month_check);
        imageViewYearCheck = (ImageView) findViewById(R.id.image_view_year_check);

        // The icons start from the stored flags, so the screen reopens showing the choices saved
        // by earlier toggles.
        imageViewYearCheck.setImageResource(getActualDrawableForDefaultUnits(App.sharedPrefManager.isYearChoosed()));
        imageViewDayCheck.setImageResource(getActualDrawableForDefaultUnits(App.sharedPrefManager.isDayChoosed()));
        imageViewMonthCheck.setImageResource(getActualDrawableForDefaultUnits(App.sharedPrefManager.isMonthChoosed()));

        freeUnitYear = (RelativeLayout) findViewById(R.id.rlt_unit_periods_year);
        freeUnitMonth = (RelativeLayout) findViewById(R.id.rlt_unit_periods_month);
        freeUnitDay = (RelativeLayout) findViewById(R.id.rlt_unit_periods_day);
        freeUnitDay.setOnClickListener(this);
        freeUnitMonth.setOnClickListener(this);
        freeUnitYear.setOnClickListener(this);
    }

    /**
     * The string resource at textId is used as a format, with upgradeTypeId as its single
     * argument; for example, 2 is inserted into the upgrade_unlimited_lists text. Using replace
     * rather than add means each container holds at most one upgrade fragment, even when this is
     * called again.
     */
    private void attachFragment(int resID, int layoutId, int drawableId, int upgradeTypeId, int textId) {
        String descr = String.format(getString(textId), upgradeTypeId);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(resID, FragmentUpgradeItem
                        .newInstance(layoutId, drawableId, descr))
                .commit();
    }

    @Override
    public void onAdsRemoved() {
    }

    private void initUpgradeActivity() {

        // Case 2 has no break, but it only falls into the empty default, so mode 2 runs only
        // initItemsUnitsMode.
        switch (upgradeActivityMode) {

            case 1:
                initItemsColorMode();
                break;
            case 2:
                initItemsUnitsMode();
            default:
                break;

        }

    }

    private void initItemsColorMode() {

        attachFragment(R.id.fragment_upgrade_event_color, R.layout.item_upgrade,
                R.drawable.ic_upgrade_undecided_color, 1, R.string.upgrade_day_pro);

        attachFragment(R.id.fragment_unlimited_lists, R.layout.item_upgrade_btns, R.drawable.ic_upgrade_pro_readmore,
                2, R.string.upgrade_unlimited_lists);

        adsTriangleView.setBackgroundResource(R.drawable.ic_triangle_ads_removed);

        linearLayoutFreeItems.setVisibility(View.GONE);

    }

    /**
     * Compared with the colour mode, the two containers swap layouts and texts, the second
     * container gets a different drawable, and the free-items panel becomes visible.
     */
    private void initItemsUnitsMode() {

        attachFragment(R.id.fragment_upgrade_event_color, R.layout.item_upgrade_btns, R.drawable.ic_upgrade_undecided_color,
                1, R.string.upgrade_unlimited_lists);

        attachFragment(R.id.fragment_unlimited_lists, R.layout.item_upgrade,
                R.drawable.ic_upgrade_unlimited_events, 2, R.string.upgrade_day_pro);

        adsTriangleView.setBackgroundResource(R.drawable.ic_triangle_ads_removed);

        linearLayoutFreeItems.setVisibility(View.VISIBLE);

    }

    /**
     * Only the three period rows register this listener. Each one reads its stored flag and writes
     * the opposite value to both the icon and the preference. For example, if year is stored as
     * true, the icon becomes ic_disable_check and the stored flag becomes false.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.rlt_unit_periods_year:
                boolean isYearChecked = App.sharedPrefManager.isYearChoosed();
                imageViewYearCheck.setImageResource(getActualDrawableForDefaultUnits(!isYearChecked));
                App.sharedPrefManager.setIsYearChoosed(!isYearChecked);
                break;
            case R.id.rlt_unit_periods_month:
                boolean isMonthChecked = App.sharedPrefManager.isMonthChoosed();
                imageViewMonthCheck.setImageResource(getActualDrawableForDefaultUnits(!isMonthChecked));
                App.sharedPrefManager.setIsMonthChoosed(!isMonthChecked);
                break;
            case R.id.rlt_unit_periods_day:
                boolean isDayChecked = App.sharedPrefManager.isDayChoosed();
                imageViewDayCheck.setImageResource(getActualDrawableForDefaultUnits(!isDayChecked));
                App.sharedPrefManager.setIsDayChoosed(!isDayChecked);
                break;


        }

        // Posted after every toggle. Because the event is sticky, a subscriber that registers
        // later still receives the latest one.
        EventBus.getDefault().postSticky(new UpdatePagerEvent(false));
    }

    /**
     * true maps to the enabled check icon and false to the disabled one; the toggles and the
     * initial icons both use this mapping.
     */
    private int getActualDrawableForDefaultUnits(boolean isChosen) {

        return isChosen ? R.drawable.ic_enable_check : R.drawable.ic_disable_check;
    }
}
