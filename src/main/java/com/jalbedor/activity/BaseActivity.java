/*
 * Base activity that keeps screens in immersive full screen, hiding the system bars on create and
 * again after hideKeyboard closes the soft keyboard.
 */
package com.jalbedor.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hide();
    }

    /**
     * view must be attached to a window, since its token tells the input manager which window's
     * keyboard to close; hide() then re-applies the full-screen flags.
     */
    public void hideKeyboard(View view) {
        InputMethodManager imm =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        hide();
    }

    public final void hide() {
        // IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again, while the
        // LAYOUT flags lay content out as if the bars were absent, so it does not shift.
        final int flags = View.SYSTEM_UI_FLAG_LOW_PROFILE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|
                View.SYSTEM_UI_FLAG_FULLSCREEN|
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }


}
