package com.jalbedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.jalbedor.activity.LoginActivity;
import com.jalbedor.activity.MainActivity;
import com.jalbedor.manager.SettingsManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public TemporaryFolder state = new TemporaryFolder();

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Cleared on both sides of each test, so nothing an earlier test left behind, or this one
        // leaves, reaches the next.
        TestSupport.resetStatics();
        // The server keeps its files under the temporary folder, which is where devices.jsonl is
        // read from below.
        server = TestSupport.startServer(state.getRoot());
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        TestSupport.resetStatics();
    }

    private LoginActivity register(String deviceId) throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editTextDeviceId)).setText(deviceId);
        activity.findViewById(R.id.buttonRegister).performClick();
        // The wait ends on either outcome: success finishes the activity, and a refusal writes
        // text into the error view. The same helper therefore serves both cases.
        TestSupport.waitFor(() -> activity.isFinishing()
                || ((TextView) activity.findViewById(R.id.textViewError)).length() > 0);
        return activity;
    }

    /**
     * Returns the first started intent that names a component, or null once the queue is empty.
     */
    private Intent nextActivity() {
        Intent intent;
        // the permission and settings screens the login asks for come first
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && intent.getComponent() == null) {
        }
        return intent;
    }

    @Test
    public void registeredDeviceIsStoredAndOpensTheSurvey() throws Exception {
        LoginActivity activity = register("TAB-001");

        assertEquals("TAB-001", new SettingsManager(activity).getDeviceId());
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
        String registration = new String(Files.readAllBytes(new File(state.getRoot(), "devices.jsonl").toPath()));
        // The whole file is the failure message, so a mismatch shows what was actually written.
        assertTrue(registration, registration.contains("\"eszkoz_azonosito\":\"TAB-001\"") && registration.contains("\"modell\""));
    }

    @Test
    public void emptyIdStaysWithTheServersWord() throws Exception {
        LoginActivity activity = register("");

        // The server's word is shown exactly as sent, and nothing is stored or started.
        assertEquals("ures_azonosito", ((TextView) activity.findViewById(R.id.textViewError)).getText().toString());
        assertEquals("", new SettingsManager(activity).getDeviceId());
        assertNull(nextActivity());
    }

    @Test
    public void storedIdGoesStraightToTheSurvey() throws Exception {
        // With an id already stored, setup alone moves on, with no click.
        SettingsManager.getInstance(RuntimeEnvironment.getApplication()).setDeviceId("TAB-001");
        Robolectric.buildActivity(LoginActivity.class).setup();

        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void backLeavesTheLoginScreen() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A full press needs both down and up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
