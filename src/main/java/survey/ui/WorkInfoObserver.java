/*
 * Observer whose mode picks what it receives. Mode 0 takes the language list: it stores the list,
 * picks a default language and shows either the start screen or the language texts. Any other mode
 * takes the WorkInfo list of the survey download. On success while DOWNLOADING, it applies
 * settings, marks the survey INSTALLED and shows the start screen. On failure or cancellation, it
 * puts an error message and controls on the download layout.
 */
package survey.ui;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import com.jalbedor.R;
import com.jalbedor.activity.MainActivity;
import com.jalbedor.database.Language;
import com.jalbedor.enums.Status;

import java.util.List;

public final class WorkInfoObserver implements Observer {

    public final int mode;
    public final MainActivity activity;

    public WorkInfoObserver(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onChanged(Object value) {
        switch (mode) {
            case 0:
                List<Language> contents = (List<Language>) value;
                // An empty list changes nothing, and the previous contents and language stay in
                // place.
                if (contents.size() > 0) {
                    activity.contents = contents;
                    // Language id 0 means none has been chosen yet: it defaults to 1, or to the
                    // id of the first language whose order is 1.
                    if (activity.appSettings.getLangugeId() == 0) {
                        activity.appSettings.setLangugeId(1);
                        // Example: contents {id 4, order 2} and {id 7, order 1} set the id to 7;
                        // if no item has order 1, it stays 1.
                        for (Language item : contents) {
                            if (item.order == 1) {
                                activity.appSettings.setLangugeId(item.id);
                                break;
                            }
                        }
                    }
                    // An installed survey goes straight to the start screen; otherwise only the
                    // texts and the start layout are rebuilt.
                    if (activity.appSettings.getSurveyStatus() == Status.INSTALLED) {
                        activity.showStartScreen();
                    } else {
                        // Language ids are 1-based, while showLanguageTexts takes a 0-based index.
                        activity.showLanguageTexts(activity.appSettings.getLangugeId() - 1);
                        activity.rebuildStartLayout();
                    }
                }
                return;
            default:
                List<WorkInfo> workInfos = (List<WorkInfo>) value;
                if (workInfos != null && workInfos.size() > 0) {
                    WorkInfo workInfo = workInfos.get(0);
                    // Only the first WorkInfo is looked at. Success counts only while the stored
                    // status is DOWNLOADING; it then moves the status to INSTALLED in both the
                    // setting and the cache.
                    if (workInfo.getState() == WorkInfo.State.SUCCEEDED && activity.appSettings.getSurveyStatus() == Status.DOWNLOADING) {
                        // Settings are applied before the status moves to INSTALLED and before the
                        // start screen is shown.
                        activity.applySettings();
                        activity.appSettings.setSurveyStatus(Status.INSTALLED);
                        activity.showStartScreen();
                    } else if (workInfo.getState() == WorkInfo.State.FAILED || workInfo.getState() == WorkInfo.State.CANCELLED) {
                        Object errorObj = workInfo.getOutputData().getKeyValueMap().get("error");
                        // A missing or non-String "error" output is treated as null and then as
                        // "", which leads to the generic download error with retry.
                        String error = errorObj instanceof String ? (String) errorObj : null;
                        Log.d("onDownload", String.valueOf(error));
                        if (error == null) {
                            error = "";
                        }
                        TextView info = activity.downloadLayout.findViewById(R.id.textViewInfo);
                        // For this error code and for "hasCompletedQuestions", a retry cannot
                        // help, so the retry button and progress bar are removed (GONE).
                        if (error.equals("nincs_kerdoiv_hozzarendelve")) {
                            info.setText(R.string.install_info);
                            activity.downloadLayout.findViewById(R.id.buttonRetry).setVisibility(View.GONE);
                            activity.downloadLayout.findViewById(R.id.progressBarInfo).setVisibility(View.GONE);
                        } else if (error.equals("hasCompletedQuestions")) {
                            info.setText(R.string.install_error);
                            activity.downloadLayout.findViewById(R.id.buttonRetry).setVisibility(View.GONE);
                            activity.downloadLayout.findViewById(R.id.progressBarInfo).setVisibility(View.GONE);
                        } else {
                            // Any other error shows retry, and the progress bar is INVISIBLE, so
                            // it keeps its space in the layout.
                            info.setText(R.string.download_error);
                            activity.downloadLayout.findViewById(R.id.buttonRetry).setVisibility(View.VISIBLE);
                            activity.downloadLayout.findViewById(R.id.progressBarInfo).setVisibility(View.INVISIBLE);
                        }
                    }
                    Log.d("workInfo", workInfo.getState().toString());
                }
        }
    }
}
