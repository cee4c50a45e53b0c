/*
 * Posts a remitter registration on the shared queue and hands the listener the reply's statuscode,
 * turning "SUCCESS" into "TXN". The status text passes through unchanged.
 */
package ge;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import je.PaymentResultListener;
import le.StatusRequest;

/**
 * Registers a remitter. SUCCESS is reported as "TXN"; other statuscodes are passed on with the
 * status.
 */
public class RemitterApi extends StatusRequest {
    public static RemitterApi instance;

    public RemitterApi(Context context) {
        super(context);
    }

    public static RemitterApi getInstance(Context context) {
        if (instance == null) {
            instance = new RemitterApi(context);
        }
        return instance;
    }

    @Override
    protected void onReply(String statuscode, String status, JSONObject reply) throws JSONException {
        // For example, ("SUCCESS", "Registered") arrives as ("TXN", "Registered"). Any other
        // statuscode, such as "FAILED", arrives as it is.
        callback.onResult(statuscode.equals("SUCCESS") ? "TXN" : statuscode, status);
    }

    public void sendRequest(PaymentResultListener callback, String url, Map<String, String> params) {
        post(callback, url, params);
    }
}
