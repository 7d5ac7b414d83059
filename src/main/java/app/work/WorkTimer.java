package app.work;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * WorkTimer helps keep track of long running units of work which should be terminated.
 */
public final class WorkTimer {

    public static final String TAG = i1.q_2.f("WorkTimer");

    public final ScheduledExecutorService mExecutorService;
    public final HashMap<String, WorkTimerRunnable> mTimerMap;
    public final HashMap<String, TimeLimitExceededListener> mListeners;
    public final Object mLock;

    public WorkTimer() {
        ThreadFactory threadFactory = new e0.h_2(this);
        mTimerMap = new HashMap<>();
        mListeners = new HashMap<>();
        mLock = new Object();
        // One thread runs every timeout, so expired timers fire one after another, never in
        // parallel.
        mExecutorService = Executors.newSingleThreadScheduledExecutor(threadFactory);
    }

    /**
     * This will start keeping track of long running work items.
     *
     * @param workSpecId The {@link String} id for the work specification
     * @param listener   The {@link TimeLimitExceededListener} to trigger when the timeout has
     *                   occurred
     */
    public void startTimer(@NonNull final String workSpecId,
            @NonNull TimeLimitExceededListener listener) {

        // The limit is fixed for every work item: 10 * 60 * 1000 = 600,000 ms, which is ten
        // minutes.
        long timeLimitInMillis = 10 * 60 * 1000;

        synchronized (mLock) {
            i1.q_2.c().a(TAG, String.format("Starting timer for %s", workSpecId));
            // Clearing any existing entry first keeps at most one runnable and one listener per id
            // in the maps.
            stopTimer(workSpecId);
            WorkTimerRunnable runnable = new WorkTimerRunnable(this, workSpecId);
            mTimerMap.put(workSpecId, runnable);
            mListeners.put(workSpecId, listener);
            // Scheduling inside the lock ensures both map entries exist before the runnable can
            // take the lock.
            mExecutorService.schedule(runnable, timeLimitInMillis, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * This will stop keeping track of an execution.
     *
     * @param workSpecId The {@link String} id for the work specification
     */
    public void stopTimer(@NonNull String workSpecId) {
        synchronized (mLock) {
            // For an unknown or already expired id, this does nothing.
            if (mTimerMap.remove(workSpecId) != null) {
                i1.q_2.c().a(TAG, String.format("Stopping timer for %s", workSpecId));
                mListeners.remove(workSpecId);
            }
        }
    }
}
