package survey.ui;

import android.content.DialogInterface;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import compat.SelectionState;

import app.quiz.Answer;
import app.quiz.AnswerNode;

import viewmodel.SurveyViewModel;

/**
 * Applies a multi-choice dialog: every item is kept, and unchecked answers are flagged hidden
 * instead of removed.
 */
public final class SelectionConfirmListener implements DialogInterface.OnClickListener {

    public final SurveyListObserver parent;
    public final SelectionState selection;

    public SelectionConfirmListener(SurveyListObserver parent, SelectionState selection) {
        this.parent = parent;
        this.selection = selection;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SurveyViewModel viewModel = parent.activity.viewModel;
        SelectionState selection = this.selection;

        java.util.ArrayList<Answer> result = new java.util.ArrayList<>();

        // Unchecked answers are marked hidden
        for (int i = 0; i < ((java.util.List<?>) selection.items).size(); i++) {
            Answer answer = ((AnswerNode) ((java.util.List<?>) selection.items).get(i)).answer;
            // items and checked are parallel: index i of checked belongs to item i, so both must
            // have the same length.
            answer.hidden = !((boolean[]) selection.checked)[i];
            result.add(answer);
        }

        // The answers are saved off the UI thread on a one-off executor that shuts down after the
        // task.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new androidx.appcompat.widget.j_2(17, viewModel, result));
        executor.shutdown();
    }
}
