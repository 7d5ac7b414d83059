/*
 * Records a tap on a single image answer. The tapped view and the image are disabled. One
 * CompletedQuestion is built from the content of the answer's first child. answerListener is sent
 * to the answer's own pageIndex.
 */
package app.survey.ui;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import app.quiz.AnswerNode;
import app.quiz.CompletedQuestion;
import app.quiz.QuestionEntity;

public final class ImageClickListener implements View.OnClickListener {

    public final QuestionRenderer owner;
    public final ImageView imageView;
    public final long timestamp;
    public final QuestionEntity question;
    public final AnswerNode answer;
    public final String questionId;

    public ImageClickListener(QuestionRenderer owner, ImageView imageView, long timestamp, QuestionEntity question, AnswerNode answer, String questionId) {
        this.owner = owner;
        this.imageView = imageView;
        this.timestamp = timestamp;
        this.question = question;
        this.answer = answer;
        this.questionId = questionId;
    }

    @Override
    public void onClick(View v) {
        v.setEnabled(false);
        imageView.setEnabled(false);
        List<CompletedQuestion> list = new ArrayList<>();
        // The answer number is always 1 here, and the chosen answer is identified by its text.
        list.add(new CompletedQuestion(System.currentTimeMillis(), timestamp, question.id, 1, answer.children.get(0).content, questionId));
        owner.answerListener.onAnswerSelected(answer.answer.pageIndex, list, true);
    }
}
