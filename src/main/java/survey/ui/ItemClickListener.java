package survey.ui;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalbedor.R;
import com.jalbedor.activity.MainActivity;

import transition.FadeTransition;
import transition.TransitionManager;
import transition.TransitionSet;
import page.PageListener;

import animation.MotionInterpolator;

import app.quiz.CompletedQuestion;
import app.quiz.QuestionWithDetails;

import java.util.ArrayList;

/**
 * Main page listener: it stores the page position and renders pages, handling skips, automatic
 * answers and the end of the survey.
 */
public final class ItemClickListener implements PageListener {

    public final MainActivity activity;

    public ItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageChanged(int pageNumber, int isEnd) {
        Log.d("show", String.valueOf(pageNumber));
        Log.d("show", String.valueOf(isEnd));
        MainActivity activity = this.activity;
        activity.appSettings.setPageIndex(pageNumber);
        // isEnd 0 just shows the current screen. Otherwise isEnd is the 1-based page to render,
        // and pageNumber - 1 is the 0-based index.
        if (isEnd == 0) {
            if (!activity.appSettings.isAlwaysOn()) {
                activity.layoutHelper.reorderQuestionViews(activity.getActiveBaseLayout());
            }
            activity.showCurrentScreen();
        } else {
            PageRefreshDelegate refreshListener = new PageRefreshDelegate(this);
            // The "n / total" counter is shown only when the "currentPage" preference is set;
            // otherwise an empty label is passed.
            activity.layoutHelper.renderQuestion(pageNumber - 1, activity.getActiveBaseLayout(), activity.startTime, activity.pages.get(isEnd - 1), activity.contents, refreshListener, activity.appSettings.prefs.getBoolean("currentPage", false) ? isEnd + " / " + activity.pages.size() : "", activity.appSettings.getSurveyCode(), activity.appSettings.getDeviceId());
            activity.layoutHelper.setChildrenEnabled(activity.getActiveBaseLayout(), true);
        }
        activity.showPage(pageNumber - 1);
    }

    @Override
    public void onItemClicked(int position, ArrayList<CompletedQuestion> completedQuestions, boolean isForward) {
        Log.d("onclick", String.valueOf(position));
        MainActivity activity = this.activity;
        if (isForward) {
            // A null list is replaced so AUTO answers can be collected; backward moves change no
            // page and only reset the timeout.
            if (completedQuestions == null) {
                completedQuestions = new ArrayList<>();
            }
            // SKIP pages are passed over, AUTO pages are answered automatically
            while (position != Integer.MAX_VALUE && position <= activity.pages.size() && (activity.pages.get(position - 1).question.type.equals("SKIP") || activity.pages.get(position - 1).question.type.equals("AUTO"))) {
                QuestionWithDetails q = activity.pages.get(position - 1);
                if (q.question.type.equals("SKIP")) {
                    position++;
                } else {
                    // The question number, taken as 1-based, selects both the recorded answer
                    // number and the text whose answer.next is followed. For example, number "2"
                    // reads texts.get(1).
                    completedQuestions.add(new CompletedQuestion(System.currentTimeMillis(), activity.startTime, q.question.questionId, Integer.parseInt(q.question.number), "", activity.appSettings.getDeviceId()));
                    position = q.texts.get(Integer.parseInt(q.question.number) - 1).answer.next;
                }
            }
            if (completedQuestions.size() > 0) {
                // Collected answers are submitted before the next screen is built; an empty list
                // submits nothing.
                activity.submitTask(completedQuestions);
            }
            // Survey "6" ends when the only answer is 33 to question 55
            if (position <= activity.pages.size() && position != Integer.MAX_VALUE && (!activity.appSettings.getSurveyCode().equals("6") || completedQuestions.size() != 1 || completedQuestions.get(0).questionId != 55 || completedQuestions.get(0).number != 33)) {
                ConstraintLayout oldLayout = activity.getActiveBaseLayout();
                ConstraintLayout baseLayout = activity.getInactiveBaseLayout();
                // The old layout is brought to the front so the new page, rendered behind it,
                // appears as it fades out.
                oldLayout.bringToFront();
                activity.layoutHelper.renderQuestion(activity.appSettings.getPageIndex() - 1, baseLayout, activity.startTime, activity.pages.get(position - 1), activity.contents, activity.pageListener, activity.appSettings.prefs.getBoolean("currentPage", false) ? position + " / " + activity.pages.size() : "", activity.appSettings.getSurveyCode(), activity.appSettings.getDeviceId());
                activity.updateProgress(baseLayout, position - 1);
                baseLayout.setVisibility(View.VISIBLE);
                TransitionSet set2 = new TransitionSet();
                FadeTransition f2 = new FadeTransition();
                f2.duration = 800L;
                f2.interpolator = new MotionInterpolator();
                f2.addListener(new ScreenTransition(activity, 3));
                set2.addTransition(f2);
                ViewGroup mainLayout = activity.findViewById(R.id.layoutMain);
                TransitionManager.beginDelayedTransition(mainLayout, set2);
                // Hiding the old layout after beginDelayedTransition is the change the 800 ms fade
                // animates; ScreenTransition step 3 then resets it.
                oldLayout.setVisibility(View.GONE);
            } else {
                if (activity.appSettings.getSurveyCode().equals("81") || activity.appSettings.getSurveyCode().equals("82")) {
                    ImageView logo = activity.endLayout.findViewById(R.id.imageViewLogoRight);
                    logo.setVisibility(View.GONE);
                }
                ConstraintLayout oldLayout = activity.getActiveBaseLayout();
                oldLayout.bringToFront();
                activity.endLayout.setVisibility(View.VISIBLE);
                // The end screen stays disabled until the fade ends; ScreenTransition step 0
                // enables it.
                activity.endLayout.setEnabled(false);
                TransitionSet set2 = new TransitionSet();
                FadeTransition f2 = new FadeTransition();
                f2.duration = 800L;
                f2.interpolator = new MotionInterpolator();
                f2.addListener(new ScreenTransition(activity, 0));
                set2.addTransition(f2);
                ViewGroup mainLayout = activity.findViewById(R.id.layoutMain);
                TransitionManager.beginDelayedTransition(mainLayout, set2);
                oldLayout.setVisibility(View.GONE);
            }
        }
        // Each click restarts the inactivity timeout and hides any timeout screen already shown.
        activity.scheduleTimeout();
        activity.hideTimeout();
    }

    @Override
    public void hideKeyboard(View view) {
        activity.hideKeyboard(view);
    }
}
