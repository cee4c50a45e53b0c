/*
 * Posts a credit or debit of a member through the shared request queue and maps the reply's
 * statuscode before handing it to the listener set by the latest sendRequest. One cached instance
 * serves every caller.
 */
package app.net.responses;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import je.PaymentResultListener;
import le.StatusRequest;

/**
 * Credits or debits a member. SUCCESS is reported as "CRDR"; other statuscodes are passed on with
 * the status.
 */
public class PaymentSubmitApi extends StatusRequest {
    public static PaymentSubmitApi instance;

    public PaymentSubmitApi(Context context) {
        super(context);
    }

    public static PaymentSubmitApi getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentSubmitApi(context);
        }
        return instance;
    }

    @Override
    protected void onReply(String statuscode, String status, JSONObject reply) throws JSONException {
        // Only the exact string "SUCCESS" maps to "CRDR". A variant such as "Success" is passed on
        // unchanged.
        callback.onResult(statuscode.equals("SUCCESS") ? "CRDR" : statuscode, status);
    }

    public void sendRequest(PaymentResultListener callback, String url, Map<String, String> params) {
        post(callback, url, params);
    }
}
