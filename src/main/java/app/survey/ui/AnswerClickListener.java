/*
 * Handles the submit button for two kinds of question. With the layout constructor (mode 1), it
 * disables the button and the layout's children, then lets QuestionRenderer.collectSelectedAnswers
 * gather the answers from that layout. With the EditText constructor (mode 0), it disables the
 * field and records its text as one answer numbered 1. In both cases the list goes to the
 * renderer's answerListener, with pageIndex as the target page.
 */
package app.survey.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import app.quiz.CompletedQuestion;
import app.quiz.QuestionEntity;

public final class AnswerClickListener implements View.OnClickListener {

    /**
     * The constructor fixes this value: 1 means view is a ViewGroup of options, and 0 means view
     * is an EditText. onClick casts view on that basis.
     */
    public final int mode;
    public final QuestionRenderer owner;
    public final long timestamp;
    public final QuestionEntity question;
    public final int pageIndex;
    public final View view;
    public final String questionId;

    public AnswerClickListener(int pageIndex, long timestamp, ViewGroup layout, QuestionRenderer owner, QuestionEntity question, String questionId) {
        this.mode = 1;
        this.owner = owner;
        this.view = layout;
        this.pageIndex = pageIndex;
        this.question = question;
        this.timestamp = timestamp;
        this.questionId = questionId;
    }

    public AnswerClickListener(QuestionRenderer owner, EditText editText, long timestamp, QuestionEntity question, String questionId, int pageIndex) {
        this.mode = 0;
        this.owner = owner;
        this.view = editText;
        this.timestamp = timestamp;
        this.question = question;
        this.questionId = questionId;
        this.pageIndex = pageIndex;
    }


    @Override
    public void onClick(View v) {
        if (mode == 1) {
            // A disabled view gets no further clicks, so the same submission is not reported again
            // from this button.
            v.setEnabled(false);
            owner.setChildrenEnabled((ViewGroup) view, false);
            List<CompletedQuestion> questions = QuestionRenderer.collectSelectedAnswers(question.id, timestamp, (ViewGroup) view, owner, questionId);
            owner.answerListener.onAnswerSelected(pageIndex, questions, true);
        } else {
            v.setEnabled(false);
            EditText editText = (EditText) view;
            editText.setEnabled(false);
            List<CompletedQuestion> list = new ArrayList<>();
            list.add(new CompletedQuestion(System.currentTimeMillis(), timestamp, question.id, 1, editText.getText().toString(), questionId));
            owner.answerListener.onAnswerSelected(pageIndex, list, true);
        }
    }
}
