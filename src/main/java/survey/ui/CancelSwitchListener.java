/*
 * Cancel button of the unlock PIN dialog built by LockSwitchListener: it cancels the dialog and
 * turns the lock switch back on, so the device stays locked.
 */
package survey.ui;

import android.content.DialogInterface;
import android.widget.Switch;

public final class CancelSwitchListener implements DialogInterface.OnClickListener {

    public final Switch lockSwitch;

    public CancelSwitchListener(Switch lockSwitch) {
        this.lockSwitch = lockSwitch;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        lockSwitch.setChecked(true);
    }
}
