/*
 * Countdown that drives a progress bar with the remaining milliseconds every 50 ms. When it runs
 * out, it disables the timer text and hides the activity's info layout.
 */
package survey.ui;

import android.os.CountDownTimer;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalbedor.activity.MainActivity;

public final class ProgressCountDownTimer extends CountDownTimer {

    public final MainActivity activity;
    public final ProgressBar progressBar;
    public final TextView timerText;

    public ProgressCountDownTimer(MainActivity activity, long durationMillis,
                                  ProgressBar progressBar, TextView timerText) {
        super(durationMillis, 50L);
        this.activity = activity;
        this.progressBar = progressBar;
        this.timerText = timerText;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The remaining time is cast from long to int, so the value fits only for durations below
        // Integer.MAX_VALUE milliseconds.
        progressBar.setProgress((int) millisUntilFinished);
    }

    @Override
    public void onFinish() {
        timerText.setEnabled(false);
        activity.hideInfoLayout();
    }
}
