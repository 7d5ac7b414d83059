/*
 * Wraps activity.pageListener for a page shown from the language screen by
 * ItemClickListener.onLangClick. onLangClick and hideKeyboard are passed straight through. In
 * onClick, the first batch of answers resets the activity's startTime and submits a session-start
 * marker before the answers are forwarded, so the marker is queued ahead of them.
 */
package survey.ui;

import android.view.View;

import com.jalbedor.activity.MainActivity;

import com.jalbedor.database.CompletedQuestion;
import com.jalbedor.interfaces.OnClickAnswer;

import java.util.ArrayList;
import java.util.List;

/**
 * Page listener that forwards to the activity's main listener but first starts a new session in
 * onClick.
 */
public final class PageRefreshDelegate implements OnClickAnswer {

    public final ItemClickListener parent;

    public PageRefreshDelegate(ItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onLangClick(int langId, int page) {
        parent.activity.pageListener.onLangClick(langId, page);
    }

    @Override
    public void hideKeyboard(View view) {
        parent.activity.pageListener.hideKeyboard(view);
    }

    @Override
    public void onClick(boolean isForward, int position, List<CompletedQuestion> completedQuestions) {
        MainActivity activity = parent.activity;
        // Events that carry no answers yet (typing, a multi-select tap) start no session.
        if (completedQuestions == null) {
            activity.pageListener.onClick(isForward, position, null);
            return;
        }
        // The new startTime is shared through the activity by every later answer of this session.
        activity.startTime = System.currentTimeMillis();
        ArrayList<CompletedQuestion> start = new ArrayList<>();
        // The marker record uses -1 for both question id and answer number, and startTime for both
        // of its times.
        start.add(new CompletedQuestion(activity.startTime, activity.startTime, -1, -1, ""));
        activity.submitTask(start);
        // The answers were stamped with the old session start, so each one is moved to the new
        // startTime before it is forwarded.
        for (CompletedQuestion question : completedQuestions) {
            question.startTime = activity.startTime;
            question.questionTime += 1;
        }
        activity.pageListener.onClick(isForward, position, completedQuestions);
    }
}
