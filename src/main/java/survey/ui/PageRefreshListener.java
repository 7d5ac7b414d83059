package survey.ui;

import android.view.View;

import com.jalbedor.activity.MainActivity;

import com.jalbedor.database.CompletedQuestion;
import com.jalbedor.interfaces.OnClickAnswer;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity-level listener that forwards to the main page listener and starts a new session on each
 * item click.
 */
public final class PageRefreshListener implements OnClickAnswer {

    public final MainActivity activity;

    public PageRefreshListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLangClick(int langId, int page) {
        activity.pageListener.onLangClick(langId, page);
    }

    @Override
    public void hideKeyboard(View view) {
        activity.pageListener.hideKeyboard(view);
    }

    @Override
    public void onClick(boolean isForward, int position, List<CompletedQuestion> completedQuestions) {
        // Events that carry no answers yet (typing, a multi-select tap) start no session.
        if (completedQuestions == null) {
            activity.pageListener.onClick(isForward, position, null);
            return;
        }
        // The session start is reset here and sent first as a marker record with ids -1/-1.
        activity.startTime = System.currentTimeMillis();
        ArrayList<CompletedQuestion> start = new ArrayList<>();
        start.add(new CompletedQuestion(activity.startTime, activity.startTime, -1, -1, ""));
        activity.submitTask(start);
        // Answers are present here, so the loop can walk them; each answer is
        // re-stamped and its questionTime is incremented by one.
        for (CompletedQuestion question : completedQuestions) {
            question.startTime = activity.startTime;
            question.questionTime += 1;
        }
        activity.pageListener.onClick(isForward, position, completedQuestions);
    }
}
