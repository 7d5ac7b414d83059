/*
 * Receives broadcasts and acts on either the main activity or the monitor service held as the
 * target, depending on the kind set at construction. Kind 4 reacts only to the LOCAL_BROADCAST
 * action and dispatches on the "action" string extra. It can refresh the survey, load questions in
 * the background, set screen brightness, launch another app, show the info layout, or open a web
 * page on the device's own Wi-Fi address. Every other kind handles only the "foreground" action,
 * which stores an always-on setting and brings the main activity forward.
 */
package app.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.jalbedor.R;
import com.jalbedor.activity.MainActivity;
import com.jalbedor.model.SurveyViewModel;
import com.jalbedor.service.MonitorService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import survey.ui.SurveyListObserver;

public final class ActionReceiver extends BroadcastReceiver {

    /**
     * Selects the branch in onReceive: 4 for activity commands, any other value for the service
     * handler.
     */
    public final int kind;
    /**
     * Cast to MainActivity when kind is 4 and to MonitorService otherwise, so the constructor's
     * caller must pass the object that matches the kind.
     */
    public final Object target;


    public ActionReceiver(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // Arrow-form cases do not fall through, so kind 4 never reaches the default branch.
        switch (this.kind) {
            case 4 -> {
                if (intent.getAction() != null && intent.getAction().equals("LOCAL_BROADCAST")) {
                    Log.d("intent", intent.getStringExtra("action"));
                    Log.d("intent", String.valueOf(intent.getStringExtra("content")));
                    // An action string with no matching case is ignored.
                    switch (intent.getStringExtra("action")) {
                        case "pushsurvey":
                            MainActivity activity = (MainActivity) this.target;
                            activity.hideTimeout();
                            activity.showDownloadLayout();
                            // The timer may already be null, hence the check; the field is then
                            // cleared so the cancelled timer is not kept.
                            if (activity.timeoutTimer != null) {
                                activity.timeoutTimer.cancel();
                            }
                            activity.timeoutTimer = null;
                            activity.hideKeyboard(activity.findViewById(R.id.layoutMain));
                            activity.viewModel.getSurvey(activity.getApplicationContext());
                            break;
                        case "set_worker":
                            MainActivity workerActivity = (MainActivity) this.target;
                            SurveyViewModel viewModel = workerActivity.viewModel;
                            SurveyListObserver surveyListObserver = new SurveyListObserver(workerActivity);

                            // A fresh single-thread executor runs the question load off the
                            // receiver's thread; shutdown right after execute lets the queued task
                            // finish but accepts no more, so the thread exits once the load ends.
                            ExecutorService service = Executors.newSingleThreadExecutor();
                            service.execute(() -> viewModel.getQuestionWithImg(surveyListObserver));
                            service.shutdown();
                            break;
                        case "screen":
                            MainActivity screenActivity = (MainActivity) this.target;
                            // The content extra must parse as a decimal integer; otherwise
                            // parseInt throws NumberFormatException, which nothing here catches.
                            screenActivity.appSettings.setScreenBrightness(Integer.parseInt(intent.getStringExtra("content")));

                            // loads the stored brightness if it is still unset
                            screenActivity.appSettings.getScreenBrightness();
                            break;
                        case "teamviewer":
                            MainActivity teamViewerActivity = (MainActivity) this.target;
                            Intent launchIntent = teamViewerActivity.getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.teamviewer.host.market");
                            // A null launch intent means no app with that package is installed, so
                            // a market: URI for the same package is opened instead.
                            if (launchIntent == null) {
                                launchIntent = new Intent(Intent.ACTION_VIEW);
                                launchIntent.setData(Uri.parse("market://details?id=com.teamviewer.host.market"));
                            }
                            // Starting an activity from the application context, which is not an
                            // activity, requires FLAG_ACTIVITY_NEW_TASK.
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
                            // The Wi-Fi address int holds the first octet in its lowest byte, so
                            // the bytes are read from low to high; for example, 0x0101A8C0 gives
                            // 192.168.1.1.
                            String ipString = String.format("%d.%d.%d.%d", (ip & 0xff), (ip >> 8 & 0xff), (ip >> 16 & 0xff), (ip >> 24 & 0xff));
                            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + ipString + ":8080"));
                            databaseActivity.startActivity(viewIntent);
                            break;
                    }
                }

            }
            default -> {
                if (intent.getAction() != null && intent.getAction().equals("LOCAL_BROADCAST") && intent.getStringExtra("action").equals("foreground")) {
                    MonitorService monitorService = (MonitorService) this.target;
                    // Only the exact string "true" enables the setting; any other content, or none,
                    // disables it.
                    monitorService.settings.setAlwaysOn("true".equals(intent.getStringExtra("content")));

                    // A service is not an activity context, so the new-task flag is needed to
                    // bring MainActivity up.
                    Intent activityIntent = new Intent(monitorService.getApplicationContext(), MainActivity.class);
                    activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    monitorService.getApplicationContext().startActivity(activityIntent);
                }
            }
        }
    }
}
