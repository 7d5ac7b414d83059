/*
 * Builds on the immersive base so that screens show over the lock screen, wake the device and keep
 * it on. Back is honoured only in LoginActivity. The shared SettingsManager.isResumed flag is
 * cleared on every pause.
 */
package com.jalbedor.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.jalbedor.manager.SettingsManager;

public abstract class FullscreenActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // From API 27 the window flags for showing when locked and turning the screen on are
        // deprecated, so the Activity methods are called as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setTurnScreenOn(true);
            setShowWhenLocked(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Only the login screen may be left with Back; every other screen ignores it.
        if (getClass().equals(LoginActivity.class)) super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every subclass clears this shared static flag when paused.
        SettingsManager.isResumed = false;
    }
}
