/*
 * Sends the reject call for a payment request through StatusRequest.post. A reply with statuscode
 * "FAILED" reaches the listener as ("FAILED", status). "SUCCESS" becomes "REJECT". Every caller of
 * getInstance shares one cached instance, and each sendRequest replaces its listener.
 */
package app.net.responses;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import je.PaymentResultListener;
import le.StatusRequest;

/**
 * Rejects a payment request (status "2"). SUCCESS is reported as "REJECT"; other statuscodes are
 * passed on with the status.
 */
public class DebitApi extends StatusRequest {
    public static DebitApi instance;

    public DebitApi(Context context) {
        super(context);
    }

    public static DebitApi getInstance(Context context) {
        if (instance == null) {
            instance = new DebitApi(context);
        }
        return instance;
    }

    @Override
    protected void onReply(String statuscode, String status, JSONObject reply) throws JSONException {
        callback.onResult(statuscode.equals("SUCCESS") ? "REJECT" : statuscode, status);
    }

    public void sendRequest(PaymentResultListener callback, String url, Map<String, String> params) {
        post(callback, url, params);
    }
}
