package sd;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Tells the screens whether the device has a connected network before they send a request. */
public class NetworkHelper {

    /** The connectivity check, reached as NetworkHelper.NetworkChecker.isConnected(context). */
    public static class NetworkChecker {

        public static boolean isConnected(Context context) {
            // The manager is fetched on every call, so the answer reflects the network state at
            // that moment.
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network this returns null, and that case counts as not connected.
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
    }
}
