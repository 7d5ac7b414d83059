package com.jalbedor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalbedor.R;
import com.jalbedor.manager.PermissionManager;
import com.jalbedor.manager.SettingsManager;
import com.jalbedor.network.RequestHandler;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher: registers the device id with the server once, then always opens the survey
 * screen.
 */
public class LoginActivity extends FullscreenActivity {
    public SettingsManager settingsManager;
    public EditText editTextDeviceId;
    public TextView textViewError;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingsManager = SettingsManager.getInstance(getApplicationContext());
        // A stored id means registration already happened, so the login layout and permission
        // checks are skipped and the survey opens at once.
        if (!settingsManager.getDeviceId().isEmpty()) {
            openMain();
            return;
        }
        setContentView(R.layout.activity_login);
        editTextDeviceId = findViewById(R.id.editTextDeviceId);
        textViewError = findViewById(R.id.textViewError);

        PermissionManager permissionManager = PermissionManager.getInstance();
        permissionManager.checkPhoneState(this, true);
        permissionManager.checkSystemWrite(this, false);
        permissionManager.checkSystemAlertWindow(this, false);
    }

    /**
     * The id is stored only when the server answers "OK"; otherwise the server's word is shown.
     */
    public void onRegister(View view) {
        // Surrounding spaces are dropped. An empty id is still sent, and the server's answer
        // decides.
        final String deviceId = editTextDeviceId.getText().toString().trim();
        textViewError.setText("");
        RequestHandler.getInstance().deviceRegistration(this, deviceId, null, new Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                // Posting to the UI thread keeps the view updates there, whichever thread the
                // callback arrives on.
                runOnUiThread(() -> {
                    List<String> result = response.body();
                    // Retrofit gives a null body for a non-2xx response, so that case falls
                    // through to the error text.
                    if (result != null && result.size() > 0 && result.get(0).equals("OK")) {
                        settingsManager.setDeviceId(deviceId);
                        openMain();
                    } else {
                        // The server's second element is shown if there is one, else the HTTP
                        // code, e.g. "500".
                        textViewError.setText(result != null && result.size() > 1 ? result.get(1) : String.valueOf(response.code()));
                    }
                });
            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
                // String.valueOf turns a null message into "null" rather than throwing.
                runOnUiThread(() -> textViewError.setText(String.valueOf(t.getMessage())));
            }
        });
    }

    public final void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing keeps Back from returning to the login screen.
        finish();
    }
}
