/*
 * Screen offering the paid lock screen widget. The host activity, which must implement
 * OnWidgetBoughtListener, carries out the purchase when the button is pressed. This fragment only
 * sends an analytics report on the press, then reads the bought flag from App.sharedPrefManager on
 * each resume to update its views. An argument records whether the screen was opened from the lock
 * screen widget; it picks the analytics labels and what the screen shows after purchase. Below
 * Android 4.2 the buy button is replaced by a notice.
 */
package com.yalantis.myday.fragments;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.interfaces.OnWidgetBoughtListener;
import com.yalantis.myday.utils.AnalycsUtils;

public class BuyWidgetFragment extends BaseFragment implements View.OnClickListener {

    public static final String KEY_OPENED_FROM_LOCK_SCREEN = "from_lock_screen_widget";

    private Button buttonBuyWidget;

    private TextView textViewWidgetBoughtMessage;

    private boolean isFromLockWidget;

    /**
     * In milliseconds, so the delayed finish waits two seconds.
     */
    public static final int DELAY_AFTER_PURCHASE = 2000;

    /**
     * True when the widget was not yet bought at creation, so onResume reports the purchase after
     * it happens. It is not stored in arguments, so a fragment recreated through the empty
     * constructor starts with false.
     */
    private boolean sendGAEvent;

    private OnWidgetBoughtListener mListener;

    public BuyWidgetFragment() {
    }


    public static BuyWidgetFragment newInstance(boolean isFromLockWidget) {
        BuyWidgetFragment fragment = new BuyWidgetFragment();

        fragment.sendGAEvent = !App.sharedPrefManager.isLockScreenWidgetBought();

        Bundle arguments = new Bundle();
        arguments.putBoolean(KEY_OPENED_FROM_LOCK_SCREEN, isFromLockWidget);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The activity must implement the listener; a failed cast is rethrown with a message
            // naming the activity.
            mListener = (OnWidgetBoughtListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnWidgetBoughtListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_widget_upgrade, null);
        createUI(view);
        isFromLockWidget = getArguments().getBoolean(KEY_OPENED_FROM_LOCK_SCREEN);
        return view;
    }

    private void createUI(View view) {
        buttonBuyWidget = (Button) view.findViewById(R.id.button_buy_widget);
        textViewWidgetBoughtMessage = (TextView) view.findViewById(R.id.text_thanks_message);
        buttonBuyWidget.setOnClickListener(this);

        // Below API 17 the buy button is hidden and the text view shows the version notice
        // instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            buttonBuyWidget.setVisibility(View.GONE);
            textViewWidgetBoughtMessage.setText(activity.getString(R.string.lock_screen_widgets_android_4_2_message));
            textViewWidgetBoughtMessage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // A press after the widget is bought does nothing.
        if (!App.sharedPrefManager.isLockScreenWidgetBought()) {
            AnalycsUtils.sendEventReport(getString(isFromLockWidget ? R.string.wallScrBuyWidgetBtn
                    : R.string.calendarBuyWidgetBtnAlt), "button_press");

            mListener.onWidgetBought();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The price is appended again on each resume, so a price stored in the meantime is shown.
        buttonBuyWidget.setText(getString(R.string.buyWidgetMessage) + App.sharedPrefManager.getBuyWidgetPrice());
        if (App.sharedPrefManager.isLockScreenWidgetBought()) {
            if (sendGAEvent)
                AnalycsUtils.sendEventReport(getString(isFromLockWidget ? R.string.wallScrWidgetPurchased :
                        R.string.calendarBuyWidgetBtnAltAnswer), "button_press");
            // After purchase, the lock screen path only relabels the button; the other path hides
            // the button and shows the thanks text.
            if (isFromLockWidget) {
                buttonBuyWidget.setText(R.string.widget_purchase_message);
            } else {
                buttonBuyWidget.setVisibility(View.GONE);
                textViewWidgetBoughtMessage.setVisibility(View.VISIBLE);
                finishActivityWithDelay();
            }
        }
    }

    private void finishActivityWithDelay() {
        if (isFromLockWidget)
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The activity may already be gone when the delay ends, so it is checked
                    // before finishing.
                    if (getActivity() != null)
                        getActivity().finish();
                }
            }, DELAY_AFTER_PURCHASE);
    }


}
