/*
 * Runs once WorkTimer's ten-minute delay for one work spec id elapses. Under WorkTimer.mLock it
 * removes the id from mTimerMap. If stopTimer already removed the id, it only logs. Otherwise it
 * also removes the id's listener, logs, and calls f on that listener.
 */
package app.work;

import androidx.annotation.NonNull;

public final class WorkTimerRunnable implements Runnable {
    public final WorkTimer mWorkTimer;
    public final String mWorkSpecId;

    public WorkTimerRunnable(@NonNull WorkTimer workTimer, @NonNull String workId) {
        mWorkTimer = workTimer;
        mWorkSpecId = workId;
    }

    @Override
    public void run() {
        // Sharing mLock with startTimer and stopTimer keeps both map removals from interleaving
        // with them.
        synchronized (mWorkTimer.mLock) {
            if (mWorkTimer.mTimerMap.remove(mWorkSpecId) != null) {
                TimeLimitExceededListener listener =
                        mWorkTimer.mListeners.remove(mWorkSpecId);
                if (listener != null) {
                    // The listener registered for the id must be an l1.e_2, or this cast throws.
                    l1.e_2 handler = (l1.e_2) listener;
                    i1.q_2.c().a(l1.e_2.z,
                            String.format("Exceeded time limits on execution for %s",
                                    mWorkSpecId));
                    handler.f();
                }
            } else {
                i1.q_2.c().a("WrkTimerRunnable",
                        String.format("Timer with %s is already marked as complete.",
                                mWorkSpecId));
            }
        }
    }
}
