package com.jalbedor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device facts sent to the server, and small device helpers.
 */
public class DeviceUtil {

    /**
     * Build.getSerial needs READ_PHONE_STATE; without it the unknown serial is sent.
     */
    public static String getSerial() {
        try {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
        } catch (SecurityException e) {
            // Only a SecurityException is caught; any other failure propagates.
            return Build.UNKNOWN;
        }
    }

    /**
     * The wlan0 hardware address as "aa:bb:cc:dd:ee:ff", or Android's placeholder when there is
     * none.
     */
    public static String getMacAddress() {
        try {
            // No interfaces, or any exception while reading them, ends at the placeholder.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = networkInterface.getHardwareAddress();
                // Only wlan0 counts, in any case. An interface without a hardware address is
                // skipped.
                if (!networkInterface.getName().equalsIgnoreCase("wlan0") || mac == null) continue;
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two lowercase hex digits and a colon: {0x0a, -1} gives
                    // "0a:ff:" before the last colon is cut.
                    builder.append(String.format("%02x:", b));
                }
                // An empty address gives "", not the placeholder.
                return builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showKeyboard(EditText editText, Context context) {
        // The soft keyboard attaches to the focused view, so focus comes first.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
