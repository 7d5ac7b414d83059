package app.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.jalbedor.activity.MainActivity;
import com.jalbedor.service.MonitorService;

import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import connectivity.NetworkChangeListener;
import logging.LogWriter;
import survey.SurveyViewModel;
import survey.ui.SurveyListObserver;
import tracker.BroadcastTracker;
import tracker.NetworkTracker;

/**
 * One receiver class serves several owners: kind picks the branch, and target must be of the type
 * that branch casts to, or onReceive throws ClassCastException.
 */
public final class ActionReceiver extends BroadcastReceiver {

    public final int kind;
    public final Object target;


    public ActionReceiver(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        switch (this.kind) {
            // Kind 0 is what ReceiverBinding.register creates, so the broadcast is handed back to
            // that binding.
            case 0 -> ((ReceiverBinding) this.target).onTrigger();
            case 1 -> {
                if (intent != null) {
                    ((BroadcastTracker) this.target).onBroadcast(intent);
                }
            }
            case 2 -> {
                // Other actions delivered to this receiver are ignored; the state is re-read
                // rather than taken from the intent.
                if (intent != null && intent.getAction() != null && intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    LogWriter.get().log(NetworkTracker.TAG, "Network broadcast received");
                    NetworkTracker tracker = (NetworkTracker) this.target;
                    tracker.setState(tracker.readState());
                }
            }
            case 3 -> {
                androidx.emoji2.text.t_2 monitor = (androidx.emoji2.text.t_2) this.target;
                final boolean connected = monitor.e();
                // The listener is told only when the flag actually flips, so repeated broadcasts
                // with the same state stay silent.
                if (monitor.a != connected) {
                    monitor.a = connected;
                    if (Log.isLoggable("ConnectivityMonitor", Log.DEBUG)) {
                        Log.d("ConnectivityMonitor", "connectivity changed, isConnected: " + monitor.a);
                    }
                    ((NetworkChangeListener) monitor.c).onNetworkChanged(monitor.a);
                }
            }
            case 4 -> {
                // The "action" extra selects the command and "content" carries its argument; an
                // action value not listed here does nothing.
                if (intent.getAction() != null && intent.getAction().equals("LOCAL_BROADCAST")) {
                    Log.d("intent", intent.getStringExtra("action"));
                    Log.d("intent", intent.getStringExtra("content"));
                    switch (intent.getStringExtra("action")) {
                        case "pushsurvey":
                            MainActivity activity = (MainActivity) this.target;
                            activity.resetSession();
                            activity.resetViews();
                            // The timer is cancelled before the reference is dropped so its
                            // pending task cannot fire against the reset session.
                            Timer timer = activity.timer;
                            if (timer != null) {
                                timer.cancel();
                            }
                            activity.timer = null;
                            activity.hideKeyboard(activity.inputView);
                            SurveyViewModel.pushSurvey(activity.getApplicationContext());
                            break;
                        case "set_worker":
                            MainActivity workerActivity = (MainActivity) this.target;
                            SurveyViewModel viewModel = workerActivity.viewModel;
                            SurveyListObserver surveyListObserver = new SurveyListObserver(workerActivity);

                            // The work runs on its own thread; shutdown still lets the one
                            // submitted task finish and then ends the thread.
                            ExecutorService service = Executors.newSingleThreadExecutor();
                            service.execute(new androidx.appcompat.widget.j_2(16, viewModel, surveyListObserver));
                            service.shutdown();
                            break;
                        case "screen":
                            MainActivity screenActivity = (MainActivity) this.target;
                            // content must be a decimal integer string, otherwise parseInt throws
                            // NumberFormatException.
                            screenActivity.appSettings.setBrightness(Integer.parseInt(intent.getStringExtra("content")));

                            // loads the stored brightness if it is still unset
                            screenActivity.appSettings.getBrightness();
                            break;
                        case "teamviewer":
                            MainActivity teamViewerActivity = (MainActivity) this.target;
                            Intent launchIntent = teamViewerActivity.getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.teamviewer.host.market");
                            // If the package has no launch intent, its store page is opened
                            // instead.
                            if (launchIntent == null) {
                                launchIntent = new Intent(Intent.ACTION_VIEW);
                                launchIntent.setData(Uri.parse("market://details?id=com.teamviewer.host.market"));
                            }
                            // NEW_TASK is needed because the activity is started from the
                            // application context, not from an activity.
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            teamViewerActivity.getApplicationContext().startActivity(launchIntent);
                            break;
                        case "showinfo":
                            ((MainActivity) this.target).showInfoLayout();
                            break;
                        case "database":
                            MainActivity databaseActivity = (MainActivity) this.target;
                            WifiManager wm = (WifiManager) databaseActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            int ip = wm.getConnectionInfo().getIpAddress();
                            String ipString = String.format("%d.%d.%d.%d", (ip & 0xff), (ip >> 8 & 0xff), (ip >> 16 & 0xff), (ip >> 24 & 0xff));
                            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + ipString + ":8080"));
                            databaseActivity.startActivity(viewIntent);
                            break;
                    }
                }

            }
            // Every kind not listed above lands here, and only the "foreground" action is acted
            // on.
            default -> {
                if (intent.getAction() != null && intent.getAction().equals("LOCAL_BROADCAST") && intent.getStringExtra("action").equals("foreground")) {
                    MonitorService monitorService = (MonitorService) this.target;
                    // Only the exact string "true" enables the setting; any other content disables
                    // it.
                    monitorService.settings.setAlwaysOn(intent.getStringExtra("content").equals("true"));

                    Intent activityIntent = new Intent(monitorService.getApplicationContext(), MainActivity.class);
                    // Started from a service context, so NEW_TASK is required.
                    activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    monitorService.getApplicationContext().startActivity(activityIntent);
                }
            }
        }
    }
}
