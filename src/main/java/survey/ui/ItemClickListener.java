/*
 * Handles language choice and page navigation of a running survey. onLangClick stores the chosen
 * language and then either shows the current screen or renders a page wired to a
 * PageRefreshDelegate, so the first answer there opens a new session. onClick takes a forward
 * step: it passes over SKIP pages, answers AUTO pages itself, submits the collected answers, and
 * then fades either to the next page (built in the inactive base layout) or to the end layout.
 * ScreenTransition finishes each fade. Every click, forward or not, reschedules the activity
 * timeout.
 */
package survey.ui;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalbedor.R;
import com.jalbedor.activity.MainActivity;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.transition.Fade;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.jalbedor.database.CompletedQuestion;
import com.jalbedor.database.QuestionAllAnswers;
import com.jalbedor.interfaces.OnClickAnswer;

import java.util.ArrayList;
import java.util.List;

public final class ItemClickListener implements OnClickAnswer {

    public final MainActivity activity;

    public ItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLangClick(int langId, int page) {
        Log.d("show", String.valueOf(langId));
        Log.d("show", String.valueOf(page));
        activity.appSettings.setLangugeId(langId);
        // page is the 1-based page to render in the chosen language; 0 (the start screen) just
        // shows the current screen. langId - 1 is the 0-based language.
        if (page == 0) {
            if (!activity.appSettings.getAlwaysOn()) {
                activity.layoutHelper.clearLayout(activity.getActiveBaseLayout());
            }
            activity.showCurrentScreen();
        } else {
            // Only pages opened from the language screen get this delegate; pages reached by
            // onClick use activity.pageListener directly.
            PageRefreshDelegate refreshListener = new PageRefreshDelegate(this);
            // The label is filled only when the "currentPage" preference is true; for example page
            // 3 of 5 gives "3 / 5", otherwise it is empty.
            activity.layoutHelper.makePage(langId - 1, activity.getActiveBaseLayout(), activity.startTime, activity.pages.get(page - 1), activity.contents, refreshListener, activity.appSettings.preferences.getBoolean("currentPage", false) ? page + " / " + activity.pages.size() : "");
            activity.layoutHelper.setEnableAllInputs(activity.getActiveBaseLayout(), true);
        }
        // Runs after both branches, so the texts always follow the language just stored.
        activity.showLanguageTexts(langId - 1);
    }

    @Override
    public void onClick(boolean isForward, int position, List<CompletedQuestion> completedQuestions) {
        Log.d("onclick", String.valueOf(position));
        // A backward click changes no page here; it only resets the timeout below.
        if (isForward) {
            // A null list is replaced so that automatic answers from AUTO pages can still be
            // gathered and submitted.
            if (completedQuestions == null) {
                completedQuestions = new ArrayList<>();
            }
            // SKIP pages are passed over, AUTO pages are answered automatically
            while (position != Integer.MAX_VALUE && position <= activity.pages.size() && (activity.pages.get(position - 1).question.mode.equals("SKIP") || activity.pages.get(position - 1).question.mode.equals("AUTO"))) {
                // Positions are 1-based, and Integer.MAX_VALUE or any value past the last page
                // means the end. Example with 5 pages: position 3 is SKIP, so it becomes 4; page 4
                // is AUTO with extra "1" whose answer next is 5, so answer 1 is recorded and
                // position becomes 5; page 5 has another mode, so the loop stops there.
                QuestionAllAnswers q = activity.pages.get(position - 1);
                if (q.question.mode.equals("SKIP")) {
                    position++;
                } else {
                    // The automatic answer number in extra, taken as 1-based, selects both the
                    // recorded answer number and the answer whose next is followed. For example,
                    // extra "2" reads answerAllTexts.get(1).
                    completedQuestions.add(new CompletedQuestion(System.currentTimeMillis(), activity.startTime, q.question.questionId, Integer.parseInt(q.question.extra), ""));
                    position = q.answerAllTexts.get(Integer.parseInt(q.question.extra) - 1).answer.next;
                }
            }
            // The page's own answers and any automatic ones go out in one batch; a walk over SKIP
            // pages alone with no answers submits nothing.
            if (completedQuestions.size() > 0) {
                activity.submitTask(completedQuestions);
            }
            // Survey "6" ends when the only answer is 33 to question 55
            if (position <= activity.pages.size() && position != Integer.MAX_VALUE && (!activity.appSettings.getSurveyId().equals("6") || completedQuestions.size() != 1 || completedQuestions.get(0).questionId != 55 || completedQuestions.get(0).number != 33)) {
                // The new page is built in the inactive layout while the old one is brought to
                // front, so the fade hides the old page over the new one; ScreenTransition step 3
                // runs when it ends.
                ConstraintLayout oldLayout = activity.getActiveBaseLayout();
                ConstraintLayout baseLayout = activity.getInactiveBaseLayout();
                oldLayout.bringToFront();
                activity.layoutHelper.makePage(activity.appSettings.getLangugeId() - 1, baseLayout, activity.startTime, activity.pages.get(position - 1), activity.contents, activity.pageListener, activity.appSettings.preferences.getBoolean("currentPage", false) ? position + " / " + activity.pages.size() : "");
                activity.updateProgress(baseLayout, position - 1);
                baseLayout.setVisibility(View.VISIBLE);
                TransitionSet transitionSet = new TransitionSet();
                Fade fade = new Fade();
                fade.setDuration(800L);
                fade.setInterpolator(new FastOutSlowInInterpolator());
                fade.addListener(new ScreenTransition(activity, 3));
                transitionSet.addTransition(fade);
                ViewGroup mainLayout = activity.findViewById(R.id.layoutMain);
                TransitionManager.beginDelayedTransition(mainLayout, transitionSet);
                // The visibility change made after beginDelayedTransition is what the fade
                // animates.
                oldLayout.setVisibility(View.GONE);
            } else {
                // For survey ids "81" and "82" the right-hand logo of the end screen is hidden.
                if (activity.appSettings.getSurveyId().equals("81") || activity.appSettings.getSurveyId().equals("82")) {
                    ImageView logo = activity.endLayout.findViewById(R.id.imageViewLogoRight);
                    logo.setVisibility(View.GONE);
                }
                ConstraintLayout oldLayout = activity.getActiveBaseLayout();
                oldLayout.bringToFront();
                activity.endLayout.setVisibility(View.VISIBLE);
                // The end layout stays disabled during the fade; ScreenTransition step 0 enables
                // it again.
                activity.endLayout.setEnabled(false);
                TransitionSet transitionSet = new TransitionSet();
                Fade fade = new Fade();
                fade.setDuration(800L);
                fade.setInterpolator(new FastOutSlowInInterpolator());
                fade.addListener(new ScreenTransition(activity, 0));
                transitionSet.addTransition(fade);
                ViewGroup mainLayout = activity.findViewById(R.id.layoutMain);
                TransitionManager.beginDelayedTransition(mainLayout, transitionSet);
                oldLayout.setVisibility(View.GONE);
            }
        }
        // Reached for both forward and backward clicks.
        activity.scheduleTimeout();
        activity.hideTimeout();
    }

    @Override
    public void hideKeyboard(View view) {
        activity.hideKeyboard(view);
    }
}
