/*
 * OK button of the answer selection dialog. It reads the answers from the shared WorkerAlertUtil,
 * with the checked state taken from what MultiChoiceListener recorded. viewModel.updateAnswers
 * then runs on a one-task background thread, so the write does not run on the UI thread.
 */
package survey.ui;

import android.content.DialogInterface;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.jalbedor.database.Answer;
import com.jalbedor.model.SurveyViewModel;
import com.jalbedor.util.WorkerAlertUtil;

import java.util.List;

public final class SelectionConfirmListener implements DialogInterface.OnClickListener {

    public final SurveyListObserver parent;
    public final WorkerAlertUtil selection;

    public SelectionConfirmListener(SurveyListObserver parent, WorkerAlertUtil selection) {
        this.parent = parent;
        this.selection = selection;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SurveyViewModel viewModel = parent.activity.viewModel;
        // Unchecked answers are marked hidden
        List<Answer> result = selection.getAnswers();

        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> viewModel.updateAnswers(result));
        executor.shutdown();
    }
}
