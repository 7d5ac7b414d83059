package com.google.firebase.perf.metrics;

import android.util.Log;

/**
 * Stand-in trace (see FirebasePerformance): logs the milliseconds between start and stop.
 */
public class Trace {
    private final String name;
    private long startNanos;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        startNanos = System.nanoTime();
    }

    public void stop() {
        Log.d("Trace", name + " took " + (System.nanoTime() - startNanos) / 1000000 + " ms");
    }
}
