package com.jalbedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalbedor.activity.MainActivity;
import com.jalbedor.database.CompletedQuestion;
import com.jalbedor.manager.SettingsManager;
import com.jalbedor.model.SurveyRepository;
import com.jalbedor.service.MonitorService;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MonitorServiceTest {
    @Rule
    public TemporaryFolder state = new TemporaryFolder();

    private HttpServer server;
    private Application app;
    private SurveyRepository repository;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        server = TestSupport.startServer(state.getRoot());
        app = RuntimeEnvironment.getApplication();
        repository = new SurveyRepository(app);
        SettingsManager.getInstance(app).setDeviceId("TAB-001");
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        TestSupport.resetStatics();
    }

    private MonitorService startService() {
        // Flags 0 and start id 1, as for a first start.
        return Robolectric.buildService(MonitorService.class).create().startCommand(0, 1).get();
    }

    /** One run of the service's timer, through to the broadcasts it sends. */
    private void tick(MonitorService service) throws Exception {
        // Advances the main looper by one interval, so the timer fires once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MonitorService.INTERVAL));
        // Waiting on an empty task queued after the tick's work means that work has run before the
        // broadcasts are delivered.
        service.executor.submit(() -> null).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MonitorService serviceWithStoredSession() throws Exception {
        TestSupport.background(() -> {
            // A header row (question -1, answer -1) at 1000000 ms, then answers 5 and 9 seconds
            // later. The report carries seconds, so 1000000 becomes "1000" and 1009000 becomes
            // "1009".
            repository.insertCompletedQuestions(Arrays.asList(
                    new CompletedQuestion(1000000, 1000000, -1, -1, ""),
                    new CompletedQuestion(1005000, 1000000, 101, 3, ""),
                    new CompletedQuestion(1009000, 1000000, 107, 1, "free text")));
            return null;
        });
        MonitorService service = startService();
        // The service loads the stored rows itself; ready means all three are in its handler.
        TestSupport.waitFor(() -> service.answerHandler.questions != null && service.answerHandler.questions.size() == 3);
        return service;
    }

    private File reports() {
        return new File(state.getRoot(), "reports.jsonl");
    }

    /**
     * Arguments come in pairs of action and content, and a null content leaves the field out. An
     * odd count throws at i + 1.
     */
    private void queue(String... actionsAndContents) throws Exception {
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < actionsAndContents.length; i += 2) {
            JsonObject command = new JsonObject();
            command.addProperty("action", actionsAndContents[i]);
            if (actionsAndContents[i + 1] != null) command.addProperty("content", actionsAndContents[i + 1]);
            lines.append(command).append('\n');
        }
        // One file per device id under commands/. Writing it replaces any earlier queue.
        Files.write(new File(state.getRoot(), "commands/TAB-001.jsonl").toPath(), lines.toString().getBytes(StandardCharsets.UTF_8));
    }

    private List<Intent> startedActivities() {
        List<Intent> intents = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) intents.add(intent);
        return intents;
    }

    @Test
    public void answeredSessionReachesTheServerAndLeavesTheTable() throws Exception {
        tick(serviceWithStoredSession());

        JsonArray report = JsonParser.parseString(new String(Files.readAllBytes(reports().toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
        assertEquals(3, report.size());
        JsonObject header = report.get(0).getAsJsonObject();
        // "fej" is "1" on the header row and "0" on answer rows.
        assertEquals("1", header.get("fej").getAsString());
        assertEquals("TAB-001", header.get("eszkoz_azonosito").getAsString());
        assertEquals("1000", header.get("idopont").getAsString());
        JsonObject answer = report.get(2).getAsJsonObject();
        assertEquals("0", answer.get("fej").getAsString());
        assertEquals("107", answer.get("kerdes_id").getAsString());
        assertEquals("1", answer.get("valasz_sorszam").getAsString());
        assertEquals("free text", answer.get("valasz_ertek").getAsString());
        assertEquals("1009", answer.get("idopont").getAsString());
        // Once the report has been sent, the table is empty.
        assertTrue(TestSupport.background(() -> repository.hasCompletedQuestions()).isEmpty());
    }

    @Test
    public void refusedOrOfflineReportsKeepTheRows() throws Exception {
        MonitorService service = serviceWithStoredSession();

        // While this file exists the server refuses reports, and the rows must stay.
        assertTrue(new File(state.getRoot(), "refuse-reports").createNewFile());
        tick(service);
        assertFalse(TestSupport.background(() -> repository.hasCompletedQuestions()).isEmpty());

        assertTrue(new File(state.getRoot(), "refuse-reports").delete());
        // With no active network nothing is sent at all: no report file, and the rows stay.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tick(service);
        assertFalse(reports().exists());
        assertFalse(TestSupport.background(() -> repository.hasCompletedQuestions()).isEmpty());
    }

    @Test
    public void queuedCommandsReachTheScreen() throws Exception {
        MainActivity activity = TestSupport.startMain("TAB-001");
        MonitorService service = startService();
        // Drains what the activity start launched, so only the commands' launches are checked.
        startedActivities();

        // Five commands in one tick. Each leaves its own mark, checked below.
        queue("screen", "40", "showinfo", null, "teamviewer", "", "database", "", "foreground", "false");
        tick(service);

        assertEquals(40, (int) new SettingsManager(app).getScreenBrightness());
        assertNotNull(activity.findViewById(R.id.layout_info));
        assertFalse(new SettingsManager(app).getAlwaysOn());
        List<String> started = new ArrayList<>();
        for (Intent intent : startedActivities()) {
            // Implicit intents have no component, so they are compared by their data string.
            started.add(intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString());
        }
        assertTrue(started.toString(), started.contains("market://details?id=com.teamviewer.host.market"));
        assertTrue(started.toString(), started.contains("http://0.0.0.0:8080"));
        assertTrue(started.toString(), started.contains(MainActivity.class.getName()));
    }

    @Test
    public void pushsurveyDownloadsTheSurveyAgain() throws Exception {
        MainActivity activity = TestSupport.startMain("TAB-001");
        MonitorService service = startService();

        queue("pushsurvey", "");
        tick(service);
        // The download screen shows right after the tick and hides once the new download ends.
        assertEquals(View.VISIBLE, activity.downloadLayout.getVisibility());
        TestSupport.waitFor(() -> activity.downloadLayout.getVisibility() == View.GONE);
    }

    @Test
    public void setWorkerLeavesUncheckedImageAnswersOutOfTheGrid() throws Exception {
        MainActivity activity = TestSupport.startMain("TAB-001");
        MonitorService service = startService();

        queue("set_worker", "");
        tick(service);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, dialog.getListView().getCount());
        // Clicking item 2 toggles it. After confirming, that answer is hidden and must drop out of
        // the grid, leaving 2 of 3.
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(2), 2, 2);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> activity.pages.get(0).answerAllTexts.get(2).answer.isHidden);

        activity.findViewById(R.id.layout_start_qr).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.getActiveBaseLayout().findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void infoPanelPullBringsAQueuedCommandAtOnce() throws Exception {
        MainActivity activity = TestSupport.startMain("TAB-001");
        // Only the key-down is sent, which opens the panel holding the pull button.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        queue("screen", "70");
        // The pull fetches the queue at once, without waiting for the timer.
        activity.findViewById(R.id.buttonPull).performClick();
        TestSupport.waitFor(() -> activity.appSettings.getScreenBrightness() == 70);
    }
}
