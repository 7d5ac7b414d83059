/*
 * Content layout that lets a MonitorHost see key events first and closes the host's first item
 * when a press lands outside the layout.
 */
package app.monitor;

import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.ContentFrameLayout;

import theme.ThemedContext;

public final class KeyInterceptLayout extends ContentFrameLayout {
    public final MonitorHost delegate;

    public KeyInterceptLayout(MonitorHost appCompatDelegate, ThemedContext navigationIcon) {
        super(navigationIcon, null);
        this.delegate = appCompatDelegate;

    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // The delegate gets first refusal; normal dispatch runs only when it returns false.
        return this.delegate.handleKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Allows 5 px of slack, and the casts truncate toward zero: with width 300, x = 305
            // stays inside while 306 dismisses, and x = -5.9 becomes -5 and stays inside.
            boolean isOutsideWindow = x < -5 || y < -5 || x > getWidth() + 5 || y > getHeight() + 5;

            if (isOutsideWindow) {
                this.delegate.dismiss(this.delegate.getItem(0), true);
                // Returning true consumes the gesture, so children never see it.
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public final void setBackgroundResource(int resId) {
        setBackgroundDrawable(com.bumptech.glide.f_2.x(getContext(), resId));

    }
}
