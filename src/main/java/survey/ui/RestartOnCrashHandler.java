package survey.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.jalbedor.activity.MainActivity;

/**
 * While a survey is running, an uncaught exception restarts the activity instead of leaving the
 * device on a crash. Otherwise the handler that was in place before gets the exception.
 */
public final class RestartOnCrashHandler implements Thread.UncaughtExceptionHandler {

    public final MainActivity activity;
    public final Thread.UncaughtExceptionHandler previous;

    public RestartOnCrashHandler(MainActivity activity) {
        this.activity = activity;
        // A handler of an earlier activity is skipped, so it and its activity are not kept.
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        this.previous = current instanceof RestartOnCrashHandler ? ((RestartOnCrashHandler) current).previous : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        if (activity.appSettings.getAlwaysOn()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Lock task is left first so the process can exit and the relaunch can start a new
                // task.
                activity.stopLockTask();
            }
            Log.d("uncaughtException", "Start");
            // Relaunch the activity shortly after the process exits
            Intent startActivity = new Intent(activity.getApplication(), MainActivity.class);
            startActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // FLAG_IMMUTABLE is required for PendingIntents from Android 12 on; FLAG_ONE_SHOT lets
            // the intent fire only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(activity.getApplicationContext(), 0, startActivity, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager mgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            // The alarm fires 100 ms later, after System.exit has ended this process.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
            activity.finish();
            System.exit(2);
        } else if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
