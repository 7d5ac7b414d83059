package survey.ui;

import android.view.View;

import com.jalbedor.activity.MainActivity;

import java.util.ArrayList;

import page.PageListener;

import app.quiz.CompletedQuestion;

/**
 * Page listener that forwards to the activity's main listener but first starts a new session in
 * onItemClicked.
 */
public final class PageRefreshDelegate implements PageListener {

    public final ItemClickListener parent;

    public PageRefreshDelegate(ItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onPageChanged(int pageNumber, int isEnd) {
        parent.activity.pageListener.onPageChanged(pageNumber, isEnd);
    }

    @Override
    public void hideKeyboard(View view) {
        parent.activity.pageListener.hideKeyboard(view);
    }

    @Override
    public void onItemClicked(int position, ArrayList<CompletedQuestion> completedQuestions, boolean isForward) {
        MainActivity activity = parent.activity;
        // A new session starts at the click: a marker record with ids -1/-1 is submitted before
        // the answers.
        activity.startTime = System.currentTimeMillis();
        ArrayList<CompletedQuestion> start = new ArrayList<>();
        start.add(new CompletedQuestion(activity.startTime, activity.startTime, -1, -1, "", activity.appSettings.getDeviceId()));
        activity.submitTask(start);
        for (CompletedQuestion question : completedQuestions) {
            question.startTime = activity.startTime;
            // Every answer is re-stamped to the new session start, and its questionTime is
            // incremented by one.
            question.questionTime += 1;
        }
        activity.pageListener.onItemClicked(position, completedQuestions, isForward);
    }
}
