package survey.ui;

import android.content.DialogInterface;
import android.view.View;

import compat.DialogHost;
import compat.SelectionState;

/**
 * Records each checkbox change and enables the positive button only while at least one item is
 * checked.
 */
public final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

    public final SelectionState selection;

    public MultiChoiceListener(SelectionState selection) {
        this.selection = selection;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        ((boolean[]) selection.checked)[which] = isChecked;
        // The dialog must be a DialogHost; any other dialog makes this cast throw.
        View positiveButton = ((DialogHost) dialog).controller.positiveButton;
        // The positive button is enabled only while at least one item is checked
        boolean hasSelection = false;
        for (boolean item : (boolean[]) selection.checked) {
            if (item) {
                hasSelection = true;
                break;
            }
        }
        positiveButton.setEnabled(hasSelection);
    }
}
