package survey.ui;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.jalbedor.util.WorkerAlertUtil;

/**
 * Records each checkbox change and enables the positive button only while at least one item is
 * checked.
 */
public final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

    public final WorkerAlertUtil selection;

    public MultiChoiceListener(WorkerAlertUtil selection) {
        this.selection = selection;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        selection.checks[which] = isChecked;
        // The dialog must be an AlertDialog; any other dialog makes this cast throw.
        View positiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
        // The positive button is enabled only while at least one item is checked
        positiveButton.setEnabled(selection.hasChecked());
    }
}
