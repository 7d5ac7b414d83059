package survey.ui;

import android.view.View;

import com.jalbedor.activity.MainActivity;

import java.util.ArrayList;

import page.PageListener;

import app.quiz.CompletedQuestion;

/**
 * Activity-level listener that forwards to the main page listener and starts a new session on each
 * item click.
 */
public final class PageRefreshListener implements PageListener {

    public final MainActivity activity;

    public PageRefreshListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageChanged(int pageNumber, int isEnd) {
        activity.pageListener.onPageChanged(pageNumber, isEnd);
    }

    @Override
    public void hideKeyboard(View view) {
        activity.pageListener.hideKeyboard(view);
    }

    @Override
    public void onItemClicked(int position, ArrayList<CompletedQuestion> completedQuestions, boolean isForward) {
        // The session start is reset here and sent first as a marker record with ids -1/-1.
        activity.startTime = System.currentTimeMillis();
        ArrayList<CompletedQuestion> start = new ArrayList<>();
        start.add(new CompletedQuestion(activity.startTime, activity.startTime, -1, -1, "", activity.appSettings.getDeviceId()));
        activity.submitTask(start);
        // completedQuestions must not be null here, since the loop dereferences it; each answer is
        // re-stamped and its questionTime is incremented by one.
        for (CompletedQuestion question : completedQuestions) {
            question.startTime = activity.startTime;
            question.questionTime += 1;
        }
        activity.pageListener.onItemClicked(position, completedQuestions, isForward);
    }
}
