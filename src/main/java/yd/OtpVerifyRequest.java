/*
 * Keeps one shared instance in a static field, built from the first Context given, and hands every
 * send straight to StatusRequest.post with the caller's listener, URL and parameters.
 */
package yd;

import android.content.Context;

import java.util.Map;

import je.PaymentResultListener;
import le.StatusRequest;

/**
 * Verifies a customer's one-time code and passes the statuscode ("0" verified) and status on.
 */
public class OtpVerifyRequest extends StatusRequest {
    public static OtpVerifyRequest instance;

    public OtpVerifyRequest(Context context) {
        super(context);
    }

    public static OtpVerifyRequest getInstance(Context context) {
        // Later calls ignore their Context.
        if (instance == null) {
            instance = new OtpVerifyRequest(context);
        }
        return instance;
    }

    public void send(PaymentResultListener callback, String url, Map<String, String> params) {
        post(callback, url, params);
    }
}
