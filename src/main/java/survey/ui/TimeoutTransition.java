/*
 * Finishes the fade out of the timeout screen. It hides the timeout and end layouts. Outside
 * always-on mode it also hides and clears the given layout and re-enables the active page's
 * inputs; in always-on mode it re-enables the start layout instead.
 */
package survey.ui;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalbedor.R;
import com.jalbedor.activity.MainActivity;

import androidx.annotation.NonNull;
import androidx.transition.Transition;

public final class TimeoutTransition implements Transition.TransitionListener {

    public final MainActivity activity;
    public final ConstraintLayout layout;

    public TimeoutTransition(MainActivity activity, ConstraintLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onTransitionStart(@NonNull Transition transition) {}

    @Override
    public void onTransitionEnd(@NonNull Transition transition) {
        activity.findViewById(R.id.timeout_layout).setVisibility(View.GONE);
        activity.endLayout.setVisibility(View.GONE);

        // Only outside always-on mode is the given layout hidden and emptied; in always-on mode it
        // is left as it is.
        if (!activity.appSettings.getAlwaysOn()) {
            layout.setVisibility(View.GONE);
            activity.layoutHelper.clearLayout(layout);
            activity.layoutHelper.setEnableAllInputs(activity.getActiveBaseLayout(), true);
        } else {
            activity.layoutHelper.setEnableAllInputs(activity.startLayout, true);
        }
    }

    @Override
    public void onTransitionCancel(@NonNull Transition transition) {}

    @Override
    public void onTransitionPause(@NonNull Transition transition) {}

    @Override
    public void onTransitionResume(@NonNull Transition transition) {}
}
