package survey.ui;

import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.InputType;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

import com.jalbedor.activity.MainActivity;

import androidx.appcompat.app.AlertDialog;

/**
 * Turns kiosk lock mode on and off and stores the choice as the "alwaysOn" setting.
 */
public final class LockSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final MainActivity activity;
    public final Switch lockSwitch;

    public LockSwitchListener(MainActivity activity, Switch lockSwitch) {
        this.activity = activity;
        this.lockSwitch = lockSwitch;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both the stored setting and the static cache are updated, so later getAlwaysOn reads
        // agree with the switch.
        activity.appSettings.setAlwaysOn(isChecked);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isChecked) {
            DevicePolicyManager dpm = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
            // Only a device-owner app may whitelist itself for lock task; otherwise startLockTask
            // falls back to screen pinning, which asks the user to confirm.
            if (dpm.isDeviceOwnerApp(activity.getPackageName())) {
                ComponentName locktaskToSet = activity.getComponentName();
                String[] packages = new String[]{activity.getPackageName()};
                dpm.setLockTaskPackages(locktaskToSet, packages);
            }

            activity.startLockTask();

            // Simulated tap through a root shell
            try {
                // Blocks the UI thread until the shell command ends; any failure, such as a
                // missing su binary, is only logged. The ended process is destroyed, which closes
                // its streams.
                Process process = Runtime.getRuntime().exec(new String[]{"su", "-c", "input tap 10 10"});
                process.waitFor();
                process.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isChecked) {
            EditText pinInput = new EditText(activity);
            // A password input, so the typed PIN is masked.
            pinInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Enter Password");
            builder.setMessage("Please enter your password:");
            builder.setView(pinInput);

            builder.setPositiveButton("OK", new PinConfirmListener(activity, pinInput, lockSwitch));
            builder.setNegativeButton("Cancel", new CancelSwitchListener(lockSwitch));

            Dialog dialog = builder.create();
            dialog.show();

            // The unlock dialog gets 30 seconds; one still open then is cancelled and the lock kept.
            new Handler().postDelayed(() -> {
                if (dialog.isShowing()) {
                    dialog.cancel();
                    lockSwitch.setChecked(true);
                }
            }, 30000L);
        }
    }

}
