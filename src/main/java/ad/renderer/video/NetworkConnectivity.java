/*
 * Tells statically registered listeners when a network becomes available. On Lollipop and newer it
 * registers a ConnectivityManager NetworkCallback and notifies from onAvailable. Older versions
 * register a receiver for CONNECTIVITY_ACTION that notifies only when HexDigits.isConnected
 * reports a connection. The listener list is static and shared across the whole process.
 */
package ad.renderer.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;

import androidx.annotation.VisibleForTesting;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NetworkConnectivity {

    /**
     * CopyOnWriteArrayList iterates over a snapshot, so listeners can be added or removed while
     * notifyListeners is running.
     */
    public static List<ConnectivityListener> listeners = new CopyOnWriteArrayList<ConnectivityListener>();

    public static final class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast arrives for both connecting and disconnecting, and this check limits
            // notification to the connected case.
            if (HexDigits.isConnected(context)) {
                notifyListeners();
            }
        }
    }

    public interface ConnectivityListener {
        void onConnectivityChanged();
    }

    /**
     * Each call registers another callback or receiver, so calling it twice notifies listeners
     * twice for each event.
     */
    public static void listenForConnectivity(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            connectivityManager.registerNetworkCallback(builder.build(),
                    new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(Network network) {
                            super.onAvailable(network);
                            notifyListeners();
                        }
                    });
        } else {
            // The application context keeps the receiver from being tied to a short-lived
            // component's context.
            context.getApplicationContext()
                    .registerReceiver(new ConnectivityReceiver(),
                            new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @VisibleForTesting
    public static void notifyListeners() {
        // Listeners are called one after another on the thread that delivers the network event.
        for (ConnectivityListener listener : listeners) {
            listener.onConnectivityChanged();
        }
    }
}
