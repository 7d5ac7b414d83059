package com.jalbedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbedor.activity.MainActivity;
import com.jalbedor.database.CompletedQuestion;
import com.jalbedor.enums.Status;
import com.jalbedor.manager.SettingsManager;
import com.jalbedor.model.SurveyRepository;
import com.jalbedor.network.RequestHandler;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MainScreenTest {
    @Rule
    public TemporaryFolder state = new TemporaryFolder();

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        server = TestSupport.startServer(state.getRoot());
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        TestSupport.resetStatics();
    }

    @Test
    public void startScreenShowsTheSurveyInTheCurrentLanguage() throws Exception {
        MainActivity activity = TestSupport.startMain("TAB-001");

        View start = activity.findViewById(R.id.layout_start_qr);
        assertEquals(View.VISIBLE, start.getVisibility());
        TextView title = start.findViewById(R.id.textViewMain);
        assertEquals(activity.contents.get(0).startText, title.getText().toString());
        assertEquals(2, activity.addedViewIds.size());
        assertNotNull(((ImageView) start.findViewById(R.id.imageViewRightImg)).getDrawable());
    }

    private void assertDownloadScreen(MainActivity activity, int text, int retryVisibility) {
        assertEquals(View.VISIBLE, activity.downloadLayout.getVisibility());
        assertEquals(activity.getString(text), ((TextView) activity.findViewById(R.id.textViewInfo)).getText().toString());
        assertEquals(retryVisibility, activity.findViewById(R.id.buttonRetry).getVisibility());
    }

    @Test
    public void downloadScreensTellWhyNoSurveyShows() throws Exception {
        // For TAB-002 the download screen stays on install_info and hides retry.
        assertDownloadScreen(TestSupport.startMain("TAB-002"), R.string.install_info, View.GONE);

        // The second case starts from fresh statics with one unsent answer row stored before the
        // activity starts.
        TestSupport.resetStatics();
        TestSupport.background(() -> {
            new SurveyRepository(RuntimeEnvironment.getApplication()).insertCompletedQuestions(Arrays.asList(new CompletedQuestion(1, 1, -1, -1, "")));
            return null;
        });
        server = TestSupport.startServer(state.getRoot());
        // With that row present, the same start ends on install_error instead.
        assertDownloadScreen(TestSupport.startMain("TAB-001"), R.string.install_error, View.GONE);
    }

    @Test
    public void retryAfterAFailedDownloadDownloadsAgain() throws Exception {
        // With the server stopped before start, the download fails and retry shows.
        server.stop(0);
        MainActivity activity = TestSupport.startMain("TAB-001");
        assertDownloadScreen(activity, R.string.download_error, View.VISIBLE);

        server = TestSupport.startServer(state.getRoot());
        // The shared handler is cleared, so the retry does not reuse the one made while the server
        // was down.
        RequestHandler.requestHandler = null;
        activity.findViewById(R.id.buttonRetry).performClick();
        // Retry completes asynchronously, so the stored survey status is awaited before the layout
        // is checked.
        TestSupport.waitFor(() -> activity.appSettings.getSurveyStatus() == Status.INSTALLED);
        assertEquals(View.GONE, activity.downloadLayout.getVisibility());
    }

    @Test
    public void resumeAppliesBrightnessZeroAndStartsTheMonitor() throws Exception {
        // A stored brightness of 0 must bring up the off-screen view on resume.
        SettingsManager.getInstance(RuntimeEnvironment.getApplication()).setScreenBrightness(0);
        MainActivity activity = TestSupport.startMain("TAB-001");

        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewOffScreen).getVisibility());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MonitorService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void kioskModeEndsWithoutACrashAndOtherCrashesReachTheEarlierHandler() throws Exception {
        Throwable[] seen = new Throwable[1];
        // Set before the activity starts, so the activity's handler sits on top of this one and
        // has to pass other crashes through to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> seen[0] = e);
        SettingsManager.getInstance(RuntimeEnvironment.getApplication()).setDeviceId("TAB-002");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Lets the download started by setup finish before the handler is exercised.
        TestSupport.awaitDownload();

        // With always-on off, a crash on another thread must reach the earlier handler as the same
        // exception object.
        controller.get().appSettings.setAlwaysOn(false);
        IllegalStateException crash = new IllegalStateException();
        Thread thread = new Thread(() -> { throw crash; });
        thread.start();
        thread.join();
        // Cleared so the recording handler does not outlive this test.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertSame(crash, seen[0]);

        // With always-on on, tearing the activity down must end without throwing.
        controller.get().appSettings.setAlwaysOn(true);
        controller.pause().stop().destroy();
        assertTrue(controller.get().isDestroyed());
    }
}
