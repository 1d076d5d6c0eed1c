/*
 * Hosts a BuyWidgetFragment, created with the flag true, in the shared container layout. When told
 * the widget was bought, it calls buyWidget.
 */
package com.yalantis.myday.activities;

import android.os.Bundle;

import com.yalantis.myday.R;
import com.yalantis.myday.fragments.BuyWidgetFragment;
import com.yalantis.myday.interfaces.OnWidgetBoughtListener;

public class BuyWidgetActivity extends BaseActivity implements OnWidgetBoughtListener {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BuyWidgetFragment fragment = BuyWidgetFragment.newInstance(true);
        setContentView(R.layout.activity_common);
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
    }

    @Override
    public void onWidgetBought() {
        buyWidget();
    }
}
