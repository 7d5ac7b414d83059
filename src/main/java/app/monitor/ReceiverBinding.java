/*
 * Base for objects that register a broadcast receiver on a MonitorHost's context and also act as a
 * loader factory. The two untyped fields are read as different types by different methods.
 * Register and unregister treat host as a MonitorHost, while release casts the fields to g1_2 and
 * CancelSignal, and createLoader reads them as a Context and a Class. Each instance must therefore
 * hold the types that the methods it uses expect.
 */
package app.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.fragment.app.g1_2;

import java.io.File;
import java.util.HashSet;

import loader.Loader;
import loader.LoaderFactory;
import loader.LoaderRegistry;
import media.MediaUriLoader;
import signal.CancelSignal;

public abstract class ReceiverBinding implements LoaderFactory {

    public Object receiver;
    public final Object host;

    public abstract void onTrigger();

    public abstract IntentFilter createFilter();

    public abstract int getRequestedType();

    public ReceiverBinding(Object receiver, Object host) {
        this.receiver = receiver;
        this.host = host;
    }

    public ReceiverBinding(MonitorHost host) {
        this.host = host;
    }

    public final void unregister() {
        Object receiver = this.receiver;
        if (receiver != null) {
            // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is
            // not registered; ignoring it lets unregister be called repeatedly.
            try {
                ((MonitorHost) this.host).context.unregisterReceiver((BroadcastReceiver) receiver);
            } catch (IllegalArgumentException ignored) {
            }
            this.receiver = null;
        }
    }

    public final void register() {
        // Unregistering first keeps at most one registration; because unregister clears the field,
        // each successful register creates a new ActionReceiver of kind 0.
        unregister();

        IntentFilter filter = this.createFilter();
        // A null filter, or one with no actions, registers nothing and leaves the binding
        // unregistered.
        if (filter != null && filter.countActions() != 0) {
            Object receiver = this.receiver;
            if (receiver == null) {
                this.receiver = new ActionReceiver(this, 0);
            }

            ((MonitorHost) this.host).context.registerReceiver((BroadcastReceiver) this.receiver, filter);
        }
    }

    public final void release() {
        g1_2 owner = (g1_2) receiver;
        CancelSignal observer = (CancelSignal) host;

        HashSet<CancelSignal> observers = owner.e;
        // b() is called only when this call removed the observer and the set became empty; an
        // absent observer changes nothing.
        if (observers.remove(observer) && observers.isEmpty()) {
            owner.b();
        }
    }

    public final boolean checkNetworkState() {
        int networkState = androidx.activity.b_2.c(((g1_2) this.receiver).c.U);
        // True when the computed state equals a, or when neither is 2: state 2 with a = 1 gives
        // false, and state 1 with a = 3 gives true.
        return networkState == ((g1_2) this.receiver).a || networkState != 2 && ((g1_2) this.receiver).a != 2;
    }

    @Override
    public final Loader createLoader(LoaderRegistry factory) {
        // Asks the registry for a File loader and a Uri loader, each built with the host class,
        // and passes both with the context to MediaUriLoader.
        return new MediaUriLoader((Context) this.receiver, factory.build(File.class, (Class) this.host), factory.build(Uri.class, (Class) this.host), (Class) this.host);
    }

}
