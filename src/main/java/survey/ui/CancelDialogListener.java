/*
 * Cancels the dialog on a button press; SurveyListObserver uses it as the Cancel button of the
 * answer selection dialog, so no selection is saved.
 */
package survey.ui;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
