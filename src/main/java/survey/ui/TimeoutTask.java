package survey.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalbedor.R;
import com.jalbedor.activity.MainActivity;

import java.util.TimerTask;

/**
 * Fires after the inactivity delay: on the end screen it returns to the first screen at once;
 * elsewhere it shows the timeout warning, whose bar drains over the after-delay.
 */
public final class TimeoutTask extends TimerTask {

    public final MainActivity activity;

    public TimeoutTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A TimerTask runs on the timer's thread, and views may only change on the UI thread.
        activity.runOnUiThread(() -> {
            if (activity.endLayout.getVisibility() == View.VISIBLE) {
                activity.hideInfoLayout();
                return;
            }
            View timeoutLayout = activity.findViewById(R.id.timeout_layout);
            timeoutLayout.setVisibility(View.VISIBLE);
            // Lifts the warning above the sibling views drawn after it.
            timeoutLayout.bringToFront();
            TextView okButton = activity.findViewById(R.id.textViewOK);
            // The OK button is enabled again for each new warning.
            okButton.setEnabled(true);
            ProgressBar progressBar = activity.findViewById(R.id.progressBarTimeOut);
            // The bar's maximum and the countdown length are the same value, so a full bar spans
            // the whole after-delay.
            progressBar.setMax(activity.timeoutAfter);
            activity.countdownTimer = new ProgressCountDownTimer(activity, activity.timeoutAfter, progressBar, okButton);
            activity.countdownTimer.start();
        });
    }
}
