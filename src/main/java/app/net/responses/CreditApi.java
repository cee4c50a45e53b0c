/*
 * Sends the accept call for a payment request through the shared StatusRequest post, and turns a
 * SUCCESS reply into the code the caller checks for. getInstance builds one instance with the
 * first Context it gets and keeps it in a static field. Later callers therefore share that
 * instance and its one stored listener.
 */
package app.net.responses;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import je.PaymentResultListener;
import le.StatusRequest;

/**
 * Accepts a payment request (status "1"). SUCCESS is reported as "ACCEPT"; other statuscodes are
 * passed on with the status.
 */
public class CreditApi extends StatusRequest {
    public static CreditApi instance;

    public CreditApi(Context context) {
        super(context);
    }

    public static CreditApi getInstance(Context context) {
        if (instance == null) {
            instance = new CreditApi(context);
        }
        return instance;
    }

    @Override
    protected void onReply(String statuscode, String status, JSONObject reply) throws JSONException {
        callback.onResult(statuscode.equals("SUCCESS") ? "ACCEPT" : statuscode, status);
    }

    public void sendRequest(PaymentResultListener callback, String url, Map<String, String> params) {
        post(callback, url, params);
    }
}
