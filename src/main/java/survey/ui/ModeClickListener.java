/*
 * Click handler whose behaviour is fixed by the mode given at construction. Mode 0 does nothing,
 * mode 1 removes the info layout from the main layout, and any other mode asks MonitorService to
 * pull commands. That pull runs on a new single-thread executor. It is shut down right after the
 * task is queued, so the queued task still runs and the thread then ends.
 */
package survey.ui;

import android.view.View;
import android.view.ViewGroup;

import com.jalbedor.R;
import com.jalbedor.activity.MainActivity;
import com.jalbedor.service.MonitorService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ModeClickListener implements View.OnClickListener {

    public final int mode;
    public final MainActivity activity;

    public ModeClickListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                break;
            case 1:
                ViewGroup mainLayout = activity.findViewById(R.id.layoutMain);
                View infoLayout = mainLayout.findViewById(R.id.layout_info);
                // Removes the view outright rather than hiding it, so a later click in this mode
                // finds no info layout.
                mainLayout.removeView(infoLayout);
                break;
            default:
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(() -> MonitorService.pullCommands(activity.getApplicationContext()));
                executor.shutdown();
                break;
        }
    }
}
