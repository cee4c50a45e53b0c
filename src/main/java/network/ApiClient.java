package network;

import android.content.Context;

import java.util.Map;

import je.PaymentResultListener;
import le.StatusRequest;

/**
 * Posts a request (the forgot-password request) and passes the statuscode and status on.
 */
public class ApiClient extends StatusRequest {
    public static ApiClient instance;

    public ApiClient(Context context) {
        super(context);
    }

    /**
     * The first call creates the shared instance; later calls get that same instance and their
     * context is ignored.
     */
    public static ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    /**
     * params are posted as given, and the reply reaches callback.
     */
    public void request(PaymentResultListener callback, String url, Map<String, String> params) {
        post(callback, url, params);
    }
}
