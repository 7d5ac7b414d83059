/*
 * Records a tap on a tag option. The tag's selection is toggled and the container's children are
 * disabled through setChildrenEnabled. One CompletedQuestion is sent to answerListener, with the
 * page taken from the tag's next_page and the answer number from its content tag.
 */
package app.survey.ui;

import android.view.View;
import android.view.ViewGroup;

import com.jalbedor.R;

import java.util.ArrayList;
import java.util.List;

import app.quiz.CompletedQuestion;

public final class TagClickListener implements View.OnClickListener {

    public final long timestamp;
    public final ViewGroup container;
    public final QuestionRenderer owner;
    public final String questionId;
    public final int pageIndex;

    public TagClickListener(int pageIndex, long timestamp, ViewGroup container, QuestionRenderer owner, String questionId) {
        this.owner = owner;
        this.container = container;
        this.timestamp = timestamp;
        this.pageIndex = pageIndex;
        this.questionId = questionId;
    }

    @Override
    public void onClick(View v) {
        v.setSelected(!v.isSelected());
        owner.setChildrenEnabled(container, false);
        List<CompletedQuestion> list = new ArrayList<>();
        // pageIndex fills the slot where the other listeners pass question.id.
        list.add(new CompletedQuestion(System.currentTimeMillis(), timestamp, pageIndex, (Integer) v.getTag(R.id.content), "", questionId));
        owner.answerListener.onAnswerSelected((Integer) v.getTag(R.id.next_page), list, true);

    }
}
