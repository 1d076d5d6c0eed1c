package com.yalantis.myday.activities;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.yalantis.myday.utils.NetworkUtils;

public abstract class BaseActivity extends AppCompatActivity {

    protected boolean isOnline() {
        return NetworkUtils.isOnline(this);
    }

    protected void finishActivityDelayed(int delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(this::finish, delayMillis);
    }
}
