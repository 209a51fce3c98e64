/*
 * Watches connectivity broadcasts and notifies registered listeners only when the connected state
 * flips, not on every broadcast. The constructor registers the receiver on the application
 * context. Listeners can be added or removed at any time.
 */
package com.m800.sdk.call.internal.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.m800.sdk.call.internal.util.logging.AbstractLogger;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class NetworkMonitor {
  private AbstractLogger logger;

  public interface NetworkListener {
    void onNetworkAvailable();
    void onNetworkUnavailable();
  }

  private class ConnectivityReceiver extends BroadcastReceiver {
    /**
     * Seeded at construction, so the first broadcast notifies only if the state differs from the
     * starting one.
     */
    private boolean connected = isConnected();

    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
        // Example: the stored flag is false and the network is now up, so the flag becomes true
        // and each listener gets onNetworkAvailable once; a repeat broadcast with the same state
        // is ignored.
        if (isConnected() != connected) {
          connected = isConnected();

          if (connected) {
            logger.logDebug("NetworkManager", "Network is available");

            for (NetworkListener listener : listeners) {
              listener.onNetworkAvailable();
            }
          } else {
            logger.logDebug("NetworkManager", "Network is not available");

            for (NetworkListener listener : listeners) {
              listener.onNetworkUnavailable();
            }
          }
        }
      }
    }
  }

  /**
   * Copy-on-write lets listeners add or remove themselves during a notification loop without a
   * ConcurrentModificationException; adding the same listener twice keeps one entry.
   */
  private final Set<NetworkListener> listeners = new CopyOnWriteArraySet<>();
  private ConnectivityManager connectivityManager;

  public NetworkMonitor(Context context, AbstractLogger logger) {
    this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    context.getApplicationContext().registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    this.logger = logger;
  }

  public void addListener(NetworkListener listener) {
    listeners.add(listener);
  }

  public void removeListener(NetworkListener listener) {
    listeners.remove(listener);
  }

  public boolean isConnected() {
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    // Connecting counts as connected, so a network that is still coming up is reported as
    // available.
    return networkInfo != null && networkInfo.isConnectedOrConnecting();
  }
}
