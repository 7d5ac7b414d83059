/*
 * Runs the UI step that follows a screen fade, chosen by the step number given at construction.
 * ItemClickListener passes 0 when it fades to the end screen and 3 when it fades to the next page.
 * Only onTransitionEnd acts; the other callbacks are empty.
 */
package survey.ui;

import com.jalbedor.activity.MainActivity;

import androidx.annotation.NonNull;
import androidx.transition.Transition;

public final class ScreenTransition implements Transition.TransitionListener {

    public final int step;
    public final MainActivity activity;

    public ScreenTransition(MainActivity activity, int step) {
        this.step = step;
        this.activity = activity;
    }

    @Override
    public void onTransitionStart(@NonNull Transition transition) {}

    @Override
    public void onTransitionEnd(@NonNull Transition transition) {
        switch (step) {
            case 0:
                // End screen reached: both page layouts are emptied, and the end layout, which was
                // disabled during the fade, is enabled.
                activity.layoutHelper.clearLayout(activity.baseLayout1);
                activity.layoutHelper.clearLayout(activity.baseLayout2);
                activity.endLayout.setEnabled(true);
                break;
            case 1:
                // Re-enables the inputs of the active page and the start layout.
                activity.layoutHelper.setEnableAllInputs(activity.getActiveBaseLayout(), true);
                activity.startLayout.setEnabled(true);
                break;
            case 2:
                activity.endLayout.setEnabled(true);
                activity.startLayout.setEnabled(true);
                // In always-on mode the start layout gets its inputs back; otherwise the active
                // page does.
                if (activity.appSettings.getAlwaysOn()) {
                    activity.layoutHelper.setEnableAllInputs(activity.startLayout, true);
                } else {
                    activity.layoutHelper.setEnableAllInputs(activity.getActiveBaseLayout(), true);
                }
                break;
            // Step 3 and any unlisted value end here: the layout the activity now reports as
            // inactive is cleared, and the active page's inputs are enabled.
            default:
                activity.layoutHelper.clearLayout(activity.getInactiveBaseLayout());
                activity.layoutHelper.setEnableAllInputs(activity.getActiveBaseLayout(), true);
                break;
        }
    }

    @Override
    public void onTransitionCancel(@NonNull Transition transition) {}

    @Override
    public void onTransitionPause(@NonNull Transition transition) {}

    @Override
    public void onTransitionResume(@NonNull Transition transition) {}
}
