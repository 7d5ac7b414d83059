/*
 * Tracks bound service connections in a process-wide singleton, so each bind made through it can
 * later be unbound with the matching connection. bindService forwards to bindServiceInternal with
 * the caller's class name. That method refuses packages whose stopped flag is set. It records the
 * connection before calling Context.bindService and drops the record if the bind returns false or
 * throws. unbindService unbinds and removes the record, ignoring the usual unbind exceptions, and
 * UntrackedConnection instances skip the map both ways.
 */
package app.connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.util.Log;

import com.bumptech.glide.e_2;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;

import binding.UntrackedConnection;

import wrapper.PackageWrappers;

public final class ServiceBinder {
    public static final Object lock = new Object();
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile ServiceBinder instance;
    /**
     * Key and value are the same connection object as stored by putIfAbsent; an entry is removed
     * when a bind fails or the connection is unbound.
     */
    public final ConcurrentHashMap<ServiceConnection, ServiceConnection> bindings = new ConcurrentHashMap<>();

    public static ServiceBinder getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ServiceBinder();
                }
            }
        }
        ServiceBinder current = instance;
        e_2.z(current);
        return current;
    }

    public final boolean bindService(Context context, Intent intent, ServiceConnection serviceConnection, int flags) {
        return bindServiceInternal(context, context.getClass().getName(), intent, serviceConnection, flags);
    }

    public final void unbindService(Context context, ServiceConnection serviceConnection) {
        // Untracked or never-recorded connections are unbound directly; the three exception types
        // listed, such as the IllegalArgumentException for an unknown connection, are ignored.
        if (serviceConnection instanceof UntrackedConnection || !this.bindings.containsKey(serviceConnection)) {
            try {
                context.unbindService(serviceConnection);
                return;
            } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException ignored) {
                return;
            }
        }
        try {
            try {
                context.unbindService((ServiceConnection) this.bindings.get(serviceConnection));
            } finally {
                // Removal sits in finally so the record is dropped even when unbinding throws.
                this.bindings.remove(serviceConnection);
            }
        } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException ignored) {
        }
    }

    public final boolean bindServiceInternal(Context context, String callerName, Intent intent, ServiceConnection serviceConnection, int flags) {
        ComponentName component = intent.getComponent();
        if (component != null) {
            String packageName = component.getPackageName();
            "com.google.android.gms".equals(packageName);
            try {
                // The tested bit, 2097152, is ApplicationInfo.FLAG_STOPPED; a package that cannot
                // be found skips this check and the bind is still attempted.
                if ((PackageWrappers.of(context).context.getPackageManager().getApplicationInfo(packageName, 0).flags & 2097152) != 0) {
                    Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                    return false;
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        boolean bound;
        if (!(serviceConnection instanceof UntrackedConnection)) {
            // Recorded before binding so the entry already exists if the service connects during
            // bindService; a duplicate is only logged and the bind still proceeds.
            ServiceConnection existing = this.bindings.putIfAbsent(serviceConnection, serviceConnection);
            if (existing != null && serviceConnection != existing) {
                Log.w("ConnectionTracker", String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", serviceConnection, callerName, intent.getAction()));
            }
            try {
                bound = context.bindService(intent, serviceConnection, flags);
                if (!bound) {
                    this.bindings.remove(serviceConnection, serviceConnection);
                }
            } catch (Throwable th) {
                this.bindings.remove(serviceConnection, serviceConnection);
                throw th;
            }
            return bound;
        }
        return context.bindService(intent, serviceConnection, flags);
    }
}
