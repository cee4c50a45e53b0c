package yd;

import android.content.Context;

import java.util.Map;

import je.PaymentResultListener;
import le.StatusRequest;

/**
 * Verifies the one-time code of a refund and passes the statuscode ("0" verified) and status on.
 */
public class ResendVerifyRequest extends StatusRequest {
    public static ResendVerifyRequest instance;

    public ResendVerifyRequest(Context context) {
        super(context);
    }

    /**
     * The first caller's context is kept for the life of the process, and a context passed later
     * is ignored.
     */
    public static ResendVerifyRequest getInstance(Context context) {
        if (instance == null) {
            instance = new ResendVerifyRequest(context);
        }
        return instance;
    }

    /**
     * Posts params to url unchanged and adds nothing of its own.
     */
    public void send(PaymentResultListener callback, String url, Map<String, String> params) {
        post(callback, url, params);
    }
}
