package com.jalbedor.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalbedor.AnswerHandler;
import com.jalbedor.manager.SettingsManager;
import com.jalbedor.network.RequestHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.monitor.ActionReceiver;
import json.JsonHelper;

/**
 * Runs beside the survey screen: on every tick it sends the stored answers and pulls the server's
 * commands, which it hands on as LOCAL_BROADCAST intents. It handles the "foreground" command
 * itself.
 */
public class MonitorService extends LifecycleService {
    /**
     * One minute in milliseconds. The first tick also waits this long.
     */
    public static final long INTERVAL = 60000;
    public static boolean isRunning;
    public SettingsManager settings;
    public ActionReceiver receiver;
    public AnswerHandler answerHandler;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            final Context context = getApplicationContext();
            // The work runs on the single worker thread, so ticks never overlap, and a slow tick
            // makes the next one queue behind it.
            executor.execute(() -> {
                answerHandler.process(context);
                pullCommands(context);
            });
            // Rescheduled at once rather than after the work ends, so the period stays one minute.
            handler.postDelayed(this, INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        settings = SettingsManager.getInstance(getApplicationContext());
        receiver = new ActionReceiver(this, 5);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, new IntentFilter("LOCAL_BROADCAST"));
        answerHandler = new AnswerHandler(getApplicationContext(), this, settings.getDeviceId());
        handler.postDelayed(tick, INTERVAL);
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        // Removed before the executor shuts down, so no tick can hand work to a shut-down
        // executor, which would throw.
        handler.removeCallbacks(tick);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
        // Work already queued still runs, but nothing new is accepted.
        executor.shutdown();
        super.onDestroy();
    }

    /**
     * Asks the server for this device's pending commands; runs off the main thread.
     */
    public static void pullCommands(Context context) {
        String deviceId = SettingsManager.getInstance(context).getDeviceId();
        for (JsonElement element : RequestHandler.getInstance().keepAlavie(deviceId)) {
            JsonObject command = element.getAsJsonObject();
            Intent intent = new Intent("LOCAL_BROADCAST");
            // A command without "action" throws here. A missing "content" becomes "".
            intent.putExtra("action", command.get("action").getAsString());
            intent.putExtra("content", new JsonHelper().getString(command, "content"));
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
