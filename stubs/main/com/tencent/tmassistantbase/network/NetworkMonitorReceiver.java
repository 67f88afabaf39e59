// Stand-in for Tencent downloader's NetworkMonitorReceiver: receives the connectivity broadcast
// and tells every observer. It registers itself with ContextProvider's context when the first
// observer is added, and unregisters when the last one is removed.
package com.tencent.tmassistantbase.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.tencent.tmassistantbase.util.ContextProvider;
import com.tencent.tmassistantbase.util.TMLog;

import java.util.ArrayList;
import java.util.List;

public class NetworkMonitorReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkMonitorReceiver";
    private static NetworkMonitorReceiver instance;

    private final List<NetworkChangeObserver> observers = new ArrayList<NetworkChangeObserver>();
    /**
     * The context this receiver is registered with, or null when not registered.
     */
    public Context registeredWith;

    public static synchronized NetworkMonitorReceiver getInstance() {
        if (instance == null) {
            instance = new NetworkMonitorReceiver();
        }
        return instance;
    }

    public void addObserver(NetworkChangeObserver observer) {
        if (observer == null) {
            return;
        }
        synchronized (observers) {
            if (observers.contains(observer)) {
                return;
            }
            observers.add(observer);
            if (observers.size() == 1) {
                register();
            }
        }
    }

    public void removeObserver(NetworkChangeObserver observer) {
        synchronized (observers) {
            if (observers.remove(observer) && observers.isEmpty()) {
                unregister();
            }
        }
    }

    private void register() {
        Context context = ContextProvider.getInstance().getContext();
        if (context == null || registeredWith != null) {
            return;
        }
        try {
            context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registeredWith = context;
        } catch (Throwable t) {
            TMLog.w(TAG, "registerReceiver fail", t);
        }
    }

    private void unregister() {
        if (registeredWith == null) {
            return;
        }
        try {
            registeredWith.unregisterReceiver(this);
        } catch (Throwable t) {
            TMLog.w(TAG, "unregisterReceiver fail", t);
        }
        registeredWith = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        List<NetworkChangeObserver> copy;
        synchronized (observers) {
            copy = new ArrayList<NetworkChangeObserver>(observers);
        }
        for (NetworkChangeObserver observer : copy) {
            observer.onNetworkChanged();
        }
    }
}
