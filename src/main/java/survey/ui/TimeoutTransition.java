package survey.ui;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalbedor.R;
import com.jalbedor.activity.MainActivity;

import transition.Transition;
import transition.TransitionListener;

/**
 * Ends the timeout fade: it hides the timeout and end screens, then returns to a page or the start
 * screen.
 */
public final class TimeoutTransition implements TransitionListener {

    public final MainActivity activity;
    public final ConstraintLayout layout;

    public TimeoutTransition(MainActivity activity, ConstraintLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onTransitionStart() {}

    @Override
    public void onTransitionEnd(Transition transition) {
        MainActivity activity = this.activity;
        ConstraintLayout layout = this.layout;

        activity.findViewById(R.id.timeout_layout).setVisibility(View.GONE);
        activity.endLayout.setVisibility(View.GONE);

        // Without always-on mode the given page layout is hidden and reset, and the other page
        // layout is enabled; with it, only the start screen is enabled.
        if (!activity.appSettings.isAlwaysOn()) {
            layout.setVisibility(View.GONE);
            activity.layoutHelper.reorderQuestionViews(layout);
            activity.layoutHelper.setChildrenEnabled(activity.getActiveBaseLayout(), true);
        } else {
            activity.layoutHelper.setChildrenEnabled(activity.startLayout, true);
        }
    }

    @Override
    public void onTransitionCancel() {}

    @Override
    public void onTransitionPause() {}

    @Override
    public void onTransitionResume() {}
}
