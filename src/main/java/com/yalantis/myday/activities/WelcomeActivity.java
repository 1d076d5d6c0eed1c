/*
 * Shows the welcome screen in a WelcomeFragment and keeps a shared preference flag set for as long
 * as the activity exists.
 */
package com.yalantis.myday.activities;

import android.os.Bundle;

import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.fragments.WelcomeFragment;

public class WelcomeActivity extends BaseActivity {
    @Override
    public void onBackPressed() {
        // Set before the default back handling so the caller gets the finish result code defined
        // in MainActivity.
        setResult(MainActivity.WELCOME_ACTIVITY_RESULT_CODE_FINISH);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);
        // The event setup manager sets its notification on every create, recreation included.
        App.getEventSetupManager().setNotification(this);
        // Set on every create, recreation included, since onDestroy of the replaced activity has
        // cleared it.
        App.getSharedPrefManager().setIsWelcomeActivityOpened(true);
        if (findViewById(R.id.fragment_container_welcome) != null) {
            // After recreation the fragment manager restores the welcome fragment itself.
            if (savedInstanceState != null) {
                return;
            }
            WelcomeFragment welcomeFragment = new WelcomeFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container_welcome, welcomeFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after the activity is destroyed; the next create sets it again.
        App.getSharedPrefManager().setIsWelcomeActivityOpened(false);
    }
}
