/*
 * The first half observes the survey's page list: each update replaces activity.pages and, once
 * the survey status is INSTALLED, shows the start screen. As a Result, it receives answer texts
 * and builds a multi-choice dialog around one WorkerAlertUtil. That object's checks array is
 * updated by MultiChoiceListener and read by SelectionConfirmListener on OK.
 */
package survey.ui;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;

import com.jalbedor.activity.MainActivity;
import com.jalbedor.database.AnswerAllText;
import com.jalbedor.database.QuestionAllAnswers;
import com.jalbedor.enums.Status;
import com.jalbedor.interfaces.Result;
import com.jalbedor.util.WorkerAlertUtil;

import java.util.List;

/**
 * Keeps the latest list of pages and shows the start screen once the survey is installed; as a
 * Result it offers the image answers to show or hide.
 */
public final class SurveyListObserver implements Observer, Result {

    public final MainActivity activity;

    public SurveyListObserver(MainActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onChanged(Object value) {
        // The cast is unchecked, so a list of another element type fails only later, when its
        // items are used.
        List<QuestionAllAnswers> pages = (List<QuestionAllAnswers>) value;
        activity.pages = pages;
        // In any other status the pages are only stored, and no screen changes.
        if (activity.appSettings.getSurveyStatus() == Status.INSTALLED) {
            activity.showStartScreen();
        }
    }

    @Override
    public void get(List<AnswerAllText> answerAllTextList) {
        // This single instance backs the dialog rows, the checkbox states and the saved result.
        WorkerAlertUtil selection = new WorkerAlertUtil(answerAllTextList);
        new AlertDialog.Builder(activity)
                .setMultiChoiceItems(selection.texts, selection.checks, new MultiChoiceListener(selection))
                .setPositiveButton("OK", new SelectionConfirmListener(this, selection))
                .setNegativeButton("Cancel", new CancelDialogListener())
                .show();
    }
}
