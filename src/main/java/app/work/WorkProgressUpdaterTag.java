/*
 * Only passes "WorkProgressUpdater" to i1.q_2.f when the class is loaded.
 */
package app.work;

public final class WorkProgressUpdaterTag {

    static {
        i1.q_2.f("WorkProgressUpdater");
    }
}
