package com.yalantis.myday.activities;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.yalantis.myday.events.ui.BaseEvent;
import com.yalantis.myday.utils.NetworkUtils;

import de.greenrobot.event.EventBus;

/**
 * Subscribes each screen to the event bus while it is started; sticky events posted meanwhile
 * reach it when it comes back.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onStart() {
        super.onStart();
        // Sticky registration also delivers, at once, the latest sticky event of each type this
        // screen handles.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    protected void onStop() {
        // Unregistering before super.onStop means no event is delivered to a stopped screen.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Lets every screen register, whether or not it has handlers of its own.
     */
    public void onEvent(BaseEvent event) {
    }

    protected boolean isOnline() {
        return NetworkUtils.isOnline(this);
    }

    /**
     * The posted task is never cancelled, so finish runs after the delay even if the screen has
     * left the foreground.
     */
    protected void finishActivityDelayed(int delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(this::finish, delayMillis);
    }
}
