package survey.ui;

import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

import com.jalbedor.activity.MainActivity;

import compat.DialogBuilder;
import compat.DialogParams;

import settings.AppSettings;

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
        MainActivity activity = this.activity;
        Switch lockSwitch = this.lockSwitch;

        // Both the stored setting and the static cache are updated, so later isAlwaysOn reads
        // agree with the switch.
        activity.appSettings.putBoolean("alwaysOn", isChecked);
        AppSettings.cachedAlwaysOn = isChecked;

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
                // missing su binary, is only logged.
                Runtime.getRuntime().exec(new String[]{"su", "-c", "input tap 10 10"}).waitFor();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isChecked) {
            EditText pinInput = new EditText(activity);
            // 129 is TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD, so the typed PIN is masked.
            pinInput.setInputType(129);

            DialogBuilder builder = new DialogBuilder(activity);
            DialogParams params = (DialogParams) builder.params;
            params.title = "Enter Password";
            params.message = "Please enter your password:";
            params.view = pinInput;

            params.positiveButtonText = "OK";
            params.positiveButtonListener = new PinConfirmListener(activity, pinInput, lockSwitch);
            params.negativeButtonText = "Cancel";
            params.negativeButtonListener = new CancelSwitchListener(lockSwitch);

            Dialog dialog = builder.create();
            dialog.show();

            // The unlock dialog gets 30 seconds, after which the delayed task runs.
            new Handler().postDelayed(new task.DelayedDismiss(activity, dialog, lockSwitch, 8), 30000L);
        }
    }

}
