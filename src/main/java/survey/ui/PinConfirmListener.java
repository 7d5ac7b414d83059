/*
 * Positive button of the unlock PIN dialog. If the typed text matches the fixed PIN, the dialog is
 * dismissed and, on API 21 or later, lock task mode is left with the switch still off. On a wrong
 * PIN, or a match below API 21, the switch is turned back on.
 */
package survey.ui;

import android.content.DialogInterface;
import android.os.Build;
import android.widget.EditText;
import android.widget.Switch;

import com.jalbedor.activity.MainActivity;

public final class PinConfirmListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;
    public final EditText pinInput;
    public final Switch lockSwitch;

    public PinConfirmListener(MainActivity activity, EditText pinInput, Switch lockSwitch) {
        this.activity = activity;
        this.pinInput = pinInput;
        this.lockSwitch = lockSwitch;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String pinCode = "3141";
        if (pinInput.getText().toString().equals(pinCode)) {
            dialog.dismiss();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.stopLockTask();
                // Returning here skips setChecked(true), so the switch stays off only after a
                // successful unlock.
                return;
            }
        }
        lockSwitch.setChecked(true);
    }
}
