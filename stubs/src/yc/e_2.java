package yc;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the payment SDK's service (PaytmPGService), under the names the app calls. It is
 * a billing stand-in that takes no payment: h reports the transaction cancelled, with the order's
 * id (ORDERID) and STATUS TXN_FAILURE, on the main thread. Only a test's own call to
 * setNextResponse makes the next h report that response as the transaction's response instead.
 */
public class e_2 {
    private static Bundle nextResponse;
    private d_2 order;

    public static e_2 c() {
        return new e_2();
    }

    /** Sets what the next h call reports through f(Bundle); used by tests only. */
    public static void setNextResponse(Bundle response) {
        nextResponse = response;
    }

    public void g(d_2 order, Object certificate) {
        this.order = order;
    }

    /**
     * Opens no payment page, unlike the real service; activity and both flags are ignored.
     */
    public void h(Activity activity, boolean sendAllChecksumParams, boolean hideHeader,
                  final f_2 callback) {
        final Bundle response = nextResponse;
        nextResponse = null;
        final String orderId = order.params.get("ORDER_ID");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response != null) {
                    callback.f(response);
                } else {
                    Bundle cancelled = new Bundle();
                    cancelled.putString("ORDERID", orderId);
                    cancelled.putString("STATUS", "TXN_FAILURE");
                    callback.d("Transaction cancelled", cancelled);
                }
            }
        });
    }
}
