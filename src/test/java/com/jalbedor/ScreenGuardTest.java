package com.jalbedor;

import static com.jalbedor.QuestionnaireTest.answer;
import static com.jalbedor.QuestionnaireTest.answerUntil;
import static com.jalbedor.QuestionnaireTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalbedor.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Jobs 7 (inactivity timeout) and 10 (info panel and kiosk lock). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ScreenGuardTest {
    @Rule
    public TemporaryFolder state = new TemporaryFolder();

    private HttpServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = QuestionnaireTest.start(state);
        activity = QuestionnaireTest.open();
    }

    @After
    public void tearDown() throws Exception {
        QuestionnaireTest.stop(server);
    }

    @Test
    public void warningAfterTimeoutBeforeThenFirstScreenAgain() throws Exception {
        activity.appSettings.saveInt("timeoutBefore", 300);
        activity.appSettings.saveInt("timeoutAfter", 5000);
        activity.appSettings.saveInt("timeoutEnd", 300);
        activity.applySettings();
        View start = activity.findViewById(R.id.layout_start_qr);
        View warning = activity.findViewById(R.id.timeout_layout);
        tap(start);
        assertEquals(View.GONE, start.getVisibility());
        TestSupport.waitFor(() -> warning.getVisibility() == View.VISIBLE);

        tap(activity.findViewById(R.id.textViewOK));
        assertEquals(View.INVISIBLE, warning.getVisibility());
        TestSupport.waitFor(() -> warning.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, warning.getVisibility());
        assertEquals(View.VISIBLE, start.getVisibility());

        tap(start);
        answerUntil(7);
        answer(3);          // ends the survey
        assertEquals(View.VISIBLE, activity.endLayout.getVisibility());
        TestSupport.waitFor(() -> activity.endLayout.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, start.getVisibility());
        assertFalse(warning.getVisibility() == View.VISIBLE);
    }

    @Test
    public void backOpensTheInfoPanelAndOnlyThePinReleasesTheLock() throws Exception {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ViewGroup info = activity.findViewById(R.id.layout_info);
        TextView id = info.findViewById(R.id.textViewID);
        assertEquals("TAB-001", id.getText().toString());
        Switch lock = info.findViewById(R.id.switchEloter);
        assertEquals(View.GONE, lock.getVisibility());
        tap(id);
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertTrue(lock.isChecked());

        unlock(lock, "1234");
        assertTrue(lock.isChecked());
        assertTrue(activity.appSettings.getAlwaysOn());

        tap(lock);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(lock.isChecked());
        assertTrue(activity.appSettings.getAlwaysOn());

        unlock(lock, "3141");
        assertFalse(lock.isChecked());
        assertFalse(activity.appSettings.getAlwaysOn());
    }

    private static void unlock(Switch lock, String pin) {
        tap(lock);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) find(dialog.getWindow().getDecorView())).setText(pin);
        tap(dialog.getButton(Dialog.BUTTON_POSITIVE));
    }

    private static View find(View view) {
        if (view instanceof EditText) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
