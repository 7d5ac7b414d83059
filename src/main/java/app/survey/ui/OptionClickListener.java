/*
 * Handles a tap on one option inside container in one of three modes. Modes 1 and 0 toggle the
 * option's selection, disable the container's children, and play a 600 ms anticipate-scale
 * animation: on the icon at 1.8x in mode 1, on the whole option at 1.25x in mode 0.
 * AnimationEndListener then reports the answer when the animation ends. Any other mode applies the
 * selected colours and reports at once. The option view needs Integer tags for content and
 * next_page, plus color and colorSelected in the immediate mode.
 */
package app.survey.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.ScaleAnimation;

import com.jalbedor.R;

import java.util.ArrayList;
import java.util.List;

import app.quiz.CompletedQuestion;
import app.quiz.QuestionEntity;

public final class OptionClickListener implements View.OnClickListener {

    public final QuestionRenderer owner;
    public final long timestamp;
    public final QuestionEntity question;
    public final ViewGroup container;
    public final String questionId;
    public final int mode;

    public OptionClickListener(int mode, long timestamp, ViewGroup container, QuestionRenderer owner, QuestionEntity question, String questionId) {
        this.mode = mode;
        this.owner = owner;
        this.container = container;
        this.timestamp = timestamp;
        this.question = question;
        this.questionId = questionId;
    }

    @Override
    public void onClick(View v) {
        if (mode == 1) {
            v.setSelected(!v.isSelected());
            owner.setChildrenEnabled(container, false);
            // A pivot of 0.5 relative to self scales the icon around its centre. setFillAfter
            // keeps it enlarged after the animation ends.
            ScaleAnimation anim = new ScaleAnimation(1, 1.8f, 1, 1.8f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(600);
            anim.setInterpolator(new AnticipateInterpolator());
            anim.setFillAfter(true);
            // Passing this lets AnimationEndListener read owner, timestamp, question and
            // questionId when it builds the answer.
            anim.setAnimationListener(new AnimationEndListener(this, v, 1));
            v.findViewById(R.id.imageViewIcon).setAnimation(anim);
            v.findViewById(R.id.imageViewIcon).requestLayout();
            anim.startNow();
        } else if (mode != 0) {
            // The reported page and answer number come from the tapped view's tags, not from
            // fields of this listener.
            QuestionRenderer.applySelectedState(owner, v, true, (Integer) v.getTag(R.id.color), (Integer) v.getTag(R.id.colorSelected));
            owner.setChildrenEnabled(container, false);
            List<CompletedQuestion> list = new ArrayList<>();
            list.add(new CompletedQuestion(System.currentTimeMillis(), timestamp, question.id, (Integer) v.getTag(R.id.content), "", questionId));
            owner.answerListener.onAnswerSelected((Integer) v.getTag(R.id.next_page), list, true);
        } else {
            v.setSelected(!v.isSelected());
            owner.setChildrenEnabled(container, false);
            ScaleAnimation anim = new ScaleAnimation(1, 1.25f, 1, 1.25f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(600);
            anim.setInterpolator(new AnticipateInterpolator());
            anim.setFillAfter(true);
            anim.setAnimationListener(new AnimationEndListener(this, v, 0));
            v.setAnimation(anim);
            v.requestLayout();
            anim.startNow();
        }
    }
}
