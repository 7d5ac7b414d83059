package com.jalbedor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.jalbedor.activity.MainActivity;
import com.jalbedor.database.MainDatabase;
import com.jalbedor.enums.Status;
import com.jalbedor.manager.SettingsManager;
import com.jalbedor.network.RequestHandler;
import com.jalbedor.service.MonitorService;
import com.jalbedor.worker.SurveyWorker;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Test plumbing: the app keeps its database, settings and server client in statics, which outlive
 * one Robolectric test, and Room refuses the main thread.
 */
public final class TestSupport {

    public static void resetStatics() throws Exception {
        if (MainDatabase.INSTANCE != null) {
            MainDatabase.INSTANCE.close();
        }
        MainDatabase.INSTANCE = null;
        RequestHandler.requestHandler = null;
        SettingsManager.settingsManager = null;
        SettingsManager.alwaysOn = null;
        SettingsManager.surveyStatus = null;
        SettingsManager.languageId = null;
        SettingsManager.hasFocus = true;
        SettingsManager.isResumed = true;
        // WorkManager and its start-up keep one instance per process; each test is a new start
        for (String name : new String[]{"sDefaultInstance", "sDelegatedInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // as are the start-up, the view-model factory (with its Application), the broadcast manager
        // (with the receivers of earlier tests' activities) and the monitor's flag
        for (Field field : new Field[]{AppInitializer.class.getDeclaredField("sInstance"),
                ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance"),
                LocalBroadcastManager.class.getDeclaredField("mInstance")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
        MonitorService.isRunning = false;
    }

    /**
     * Starts the stand-in survey server (stubs/server) on a free port, keeping what it receives in
     * stateDir, points the app at it and starts WorkManager as the app's manifest does.
     */
    public static HttpServer startServer(File stateDir) throws Exception {
        return startServer(new File("stubs/server/data"), stateDir);
    }

    /** The stand-in serving the survey files and devices of dataDir. */
    public static HttpServer startServer(File dataDir, File stateDir) throws Exception {
        HttpServer server = (HttpServer) Class.forName("SurveyServer")
                .getMethod("start", int.class, File.class, File.class)
                .invoke(null, 0, dataDir, stateDir);
        String base = "http://localhost:" + server.getAddress().getPort() + "/";
        System.setProperty("survey.baseUrl", base + "webszerviz/");
        System.setProperty("survey.fileUrl", base);
        Robolectric.setupContentProvider(InitializationProvider.class, "com.jalbedor.androidx-startup");
        return server;
    }

    /**
     * Opens the survey screen for a registered device as LoginActivity does, and waits for its
     * survey download to end.
     */
    public static MainActivity startMain(String deviceId) throws Exception {
        SettingsManager.getInstance(RuntimeEnvironment.getApplication()).setDeviceId(deviceId);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the app's crash restart would end the test JVM
        Thread.setDefaultUncaughtExceptionHandler(null);
        awaitDownload();
        // until the screen shows the survey or why there is none
        waitFor(() -> activity.appSettings.getSurveyStatus() == Status.INSTALLED
                || activity.findViewById(R.id.progressBarInfo).getVisibility() != View.VISIBLE);
        return activity;
    }

    /** Waits for the survey download to end and returns how it ended. */
    public static WorkInfo awaitDownload() throws Exception {
        WorkManager workManager = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        WorkInfo[] info = new WorkInfo[1];
        waitFor(() -> {
            try {
                List<WorkInfo> infos = workManager.getWorkInfosForUniqueWork(SurveyWorker.TAG).get();
                info[0] = infos.isEmpty() ? null : infos.get(0);
                return info[0] != null && info[0].getState().isFinished();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return info[0];
    }

    public static <T> T background(Callable<T> callable) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(callable).get(30, TimeUnit.SECONDS);
        } finally {
            executor.shutdown();
        }
    }

    /** Runs the main looper until the condition holds, for work done on other threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The first value the live data delivers. */
    public static <T> T await(LiveData<T> liveData) throws InterruptedException {
        Object[] holder = new Object[1];
        Observer<T> observer = value -> holder[0] = value;
        liveData.observeForever(observer);
        waitFor(() -> holder[0] != null);
        liveData.removeObserver(observer);
        @SuppressWarnings("unchecked") T value = (T) holder[0];
        return value;
    }
}
