/*
 * Finishes an option tap once its scale animation ends. The tapped view's Integer tags supply the
 * answer number (R.id.content) and the target page (R.id.next_page), and the owning
 * OptionClickListener supplies the question, start timestamp and questionId. One CompletedQuestion
 * is built and handed to the renderer's answerListener, so the answer is reported only after the
 * animation has played.
 */
package app.survey.ui;

import android.view.View;
import android.view.animation.Animation;

import com.jalbedor.R;

import java.util.ArrayList;
import java.util.List;

import app.quiz.CompletedQuestion;

public final class AnimationEndListener implements Animation.AnimationListener {
    public final View.OnClickListener clickListener;
    /**
     * OptionClickListener passes 1 for its icon animation and 0 for its whole-option animation.
     */
    public final int mode;
    public final View view;

    public AnimationEndListener(View.OnClickListener clickListener, View view, int mode) {
        this.mode = mode;
        this.clickListener = clickListener;
        this.view = view;
    }

    public void onAnimationRepeat(Animation animation) {

    }

    public void onAnimationStart(Animation animation) {

    }

    /**
     * clickListener must be an OptionClickListener, and view must carry Integer tags under
     * R.id.content and R.id.next_page, or the casts throw.
     */
    public void onAnimationEnd(Animation animation) {
        if (mode == 1) {
            List<CompletedQuestion> list = new ArrayList<>();
            list.add(new CompletedQuestion(System.currentTimeMillis(), ((OptionClickListener) clickListener).timestamp, ((OptionClickListener) clickListener).question.id, (Integer) view.getTag(R.id.content), "", ((OptionClickListener) clickListener).questionId));
            ((OptionClickListener) clickListener).owner.answerListener.onAnswerSelected((Integer) view.getTag(R.id.next_page), list, true);
        } else {
            List<CompletedQuestion> list = new ArrayList<>();
            CompletedQuestion answer;

            answer = new CompletedQuestion(System.currentTimeMillis(), ((OptionClickListener) clickListener).timestamp, ((OptionClickListener) clickListener).question.id, (Integer) view.getTag(R.id.content), "", ((OptionClickListener) clickListener).questionId);


            list.add(answer);
            ((OptionClickListener) clickListener).owner.answerListener.onAnswerSelected((Integer) view.getTag(R.id.next_page), list, true);
        }

    }
}
