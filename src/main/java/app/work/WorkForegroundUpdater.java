/*
 * Keeps the foreground processor, the task executor and the object from workDatabase.s(). The
 * static block passes "WMFgUpdater" to i1.q_2.f when the class loads.
 */
package app.work;

import androidx.annotation.NonNull;
import androidx.work.impl.WorkDatabase;

public final class WorkForegroundUpdater implements i1.k_2 {

    static {
        i1.q_2.f("WMFgUpdater");
    }

    public final e.c_2 mTaskExecutor;
    public final q1.a_2 mForegroundProcessor;
    public final r1.n_2 mWorkProgressDao;

    public WorkForegroundUpdater(
            @NonNull WorkDatabase workDatabase,
            @NonNull q1.a_2 foregroundProcessor,
            @NonNull e.c_2 workTaskExecutor) {
        mForegroundProcessor = foregroundProcessor;
        mTaskExecutor = workTaskExecutor;
        mWorkProgressDao = workDatabase.s();
    }
}
