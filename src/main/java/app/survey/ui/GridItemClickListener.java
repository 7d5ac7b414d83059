/*
 * Records a tap on a grid of answers. The grid is disabled. The tapped AnswerNode supplies the
 * answer number and the content of its child at index pageIndex. answerListener is then given that
 * node's own answer.pageIndex as the page, not this listener's pageIndex.
 */
package app.survey.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import app.quiz.AnswerNode;
import app.quiz.CompletedQuestion;
import app.quiz.QuestionEntity;

public final class GridItemClickListener implements AdapterView.OnItemClickListener {

    public final QuestionRenderer owner;
    public final GridView gridView;
    public final long timestamp;
    public final QuestionEntity question;
    public final List<AnswerNode> answers;
    public final int pageIndex;
    public final String questionId;

    public GridItemClickListener(QuestionRenderer owner, GridView view, long timestamp, QuestionEntity question, ArrayList<AnswerNode> answers, int pageIndex, String uuid) {
        this.owner = owner;
        this.gridView = view;
        this.timestamp = timestamp;
        this.question = question;
        this.answers = answers;
        this.pageIndex = pageIndex;
        this.questionId = uuid;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

        gridView.setEnabled(false);
        List<CompletedQuestion> list = new ArrayList<>();
        // arg2 is the tapped position and must index answers. The node's children must hold more
        // than pageIndex entries, or get throws.
        list.add(new CompletedQuestion(System.currentTimeMillis(), timestamp, question.id, answers.get(arg2).answer.number, answers.get(arg2).children.get(pageIndex).content, questionId));
        owner.answerListener.onAnswerSelected(answers.get(arg2).answer.pageIndex, list, true);
    }
}
