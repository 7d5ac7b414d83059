package survey.ui;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.jalbedor.R;
import com.jalbedor.activity.MainActivity;

import work.WorkInfo;
import work.WorkState;

import quiz.QuestionItem;

import settings.AppSettings;

import util.StatusMatcher;

import java.util.List;

/**
 * Observes either the question contents (mode 0) or the download work's status (any other mode).
 */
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
        MainActivity activity = this.activity;
        switch (mode) {
            case 0:
                List<QuestionItem> contents = (List<QuestionItem>) value;
                // An empty list is ignored, so the previous contents and screen stay.
                if (contents.size() > 0) {
                    activity.contents = contents;
                    // Page index 0 means no page has been chosen yet: it defaults to 1, or to the
                    // id of the first item whose type is 1.
                    if (activity.appSettings.getPageIndex() == 0) {
                        activity.appSettings.setPageIndex(1);
                        for (QuestionItem item : contents) {
                            if (item.type == 1) {
                                activity.appSettings.setPageIndex(item.id);
                                break;
                            }
                        }
                    }
                    if (activity.appSettings.getStatus() == 3) {
                        activity.showStartScreen();
                    } else {
                        // Page indexes are 1-based, while showPage takes a 0-based position.
                        activity.showPage(activity.appSettings.getPageIndex() - 1);
                        activity.rebuildStartLayout();
                    }
                }
                return;
            default:
                List<WorkInfo> workInfos = (List<WorkInfo>) value;
                if (workInfos != null && workInfos.size() > 0) {
                    WorkInfo workInfo = workInfos.get(0);
                    // Only the first WorkInfo is looked at. Success counts only while the stored
                    // status matches 2; it then moves the status to 3 in both the setting and the
                    // cache.
                    if (workInfo.state == WorkState.SUCCEEDED && StatusMatcher.matches(activity.appSettings.getStatus(), 2)) {
                        activity.applySettings();
                        activity.appSettings.putString("surveyStatus", androidx.activity.b_2.v(3));
                        AppSettings.cachedStatus = 3;
                        activity.showStartScreen();
                    } else if (workInfos.get(0).state == WorkState.FAILED || workInfos.get(0).state == WorkState.CANCELLED) {
                        Object errorObj = workInfos.get(0).outputData.values.get("error");
                        String error = errorObj instanceof String ? (String) errorObj : null;
                        Log.d("onDownload", String.valueOf(error));
                        // A missing or non-string error is treated as an empty one and gets the
                        // generic retry screen.
                        if (error == null) {
                            error = "";
                        }
                        TextView info = activity.downloadLayout.findViewById(R.id.textViewInfo);
                        // The two known error codes are final: retry and progress are hidden. Any
                        // other error shows retry.
                        if (error.equals("nincs_kerdoiv_hozzarendelve")) {
                            info.setText(R.string.install_info);
                            activity.downloadLayout.findViewById(R.id.buttonRetry).setVisibility(View.GONE);
                            activity.downloadLayout.findViewById(R.id.progressBarInfo).setVisibility(View.GONE);
                        } else if (error.equals("hasCompletedQuestions")) {
                            info.setText(R.string.install_error);
                            activity.downloadLayout.findViewById(R.id.buttonRetry).setVisibility(View.GONE);
                            activity.downloadLayout.findViewById(R.id.progressBarInfo).setVisibility(View.GONE);
                        } else {
                            info.setText(R.string.download_error);
                            activity.downloadLayout.findViewById(R.id.buttonRetry).setVisibility(View.VISIBLE);
                            activity.downloadLayout.findViewById(R.id.progressBarInfo).setVisibility(View.INVISIBLE);
                        }
                    }
                    Log.d("workInfo", workInfo.state.toString());
                }
        }
    }
}
