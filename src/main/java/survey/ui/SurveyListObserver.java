package survey.ui;

import androidx.lifecycle.Observer;

import com.jalbedor.activity.MainActivity;

import app.quiz.QuestionWithDetails;

import java.util.List;

/**
 * Keeps the latest list of pages and shows the start screen once the status is 3.
 */
public final class SurveyListObserver implements Observer {

    public final MainActivity activity;

    public SurveyListObserver(MainActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onChanged(Object value) {
        List<QuestionWithDetails> pages = (List<QuestionWithDetails>) value;
        MainActivity activity = this.activity;
        activity.pages = pages;
        if (activity.appSettings.getStatus() == 3) {
            activity.showStartScreen();
        }
    }
}
