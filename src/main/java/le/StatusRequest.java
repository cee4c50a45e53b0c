package le;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import je.PaymentResultListener;
import sd.AppConstants;

/**
 * The shape of a requester that reads a {"statuscode", "status", ...} reply: it posts the params
 * through the shared queue and hands the result to its PaymentResultListener. HTTP errors become
 * "ERROR" with the AppConstants message, an empty body "ELSE", an unreadable one "ERROR"; failures
 * go to the crash log. A subclass reads the reply in onReply.
 */
public abstract class StatusRequest implements Response.Listener<String>, Response.ErrorListener {
    /**
     * url plus params of the latest post, used only in crash records; "blank" before any post.
     */
    public String lastRequest = "blank";
    public RequestQueue requestQueue;
    /**
     * Set anew by each post, so a shared requester reports every reply to its latest caller.
     */
    public PaymentResultListener callback;

    protected StatusRequest(Context context) {
        requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    /** Hands a reply on; by default its statuscode and status as they are. */
    protected void onReply(String statuscode, String status, JSONObject reply) throws JSONException {
        callback.onResult(statuscode, status);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // With no response body the callback gets the generic message.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // Only 404, 500, 503 and 504 get their own messages; any other status gets the
                // generic one.
                if (error.networkResponse.statusCode == 404) {
                    callback.onResult("ERROR", AppConstants.MSG_NOT_FOUND);
                } else if (error.networkResponse.statusCode == 500) {
                    callback.onResult("ERROR", AppConstants.MSG_SERVER_ERROR);
                } else if (error.networkResponse.statusCode == 503) {
                    callback.onResult("ERROR", AppConstants.MSG_UNAVAILABLE);
                } else if (error.networkResponse.statusCode == 504) {
                    callback.onResult("ERROR", AppConstants.MSG_GATEWAY_TIMEOUT);
                } else {
                    callback.onResult("ERROR", AppConstants.MSG_GENERIC);
                }
                if (AppConstants.DEBUG) {
                    Log.e(getClass().getSimpleName(), "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                callback.onResult("ERROR", AppConstants.MSG_GENERIC);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult("ERROR", AppConstants.MSG_GENERIC);
        }

        // Recorded for every network error, whichever message the listener got.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // "null", "" and "[]" count as no reply and give ELSE; any other body, whitespace
            // included, is parsed as JSON.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", "Server not Responding!");
            } else {
                JSONObject object = new JSONObject(response);
                // A missing statuscode or status, or an exception thrown by onReply, ends in the
                // catch below as ERROR, with a crash record of the raw body.
                onReply(object.getString("statuscode"), object.getString("status"), object);
            }
        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            if (AppConstants.DEBUG) {
                Log.e(getClass().getSimpleName(), e.toString());
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
        }
        if (AppConstants.DEBUG) {
            Log.e(getClass().getSimpleName(), "Response  :: " + response);
        }
    }

    /**
     * The callback is stored before queuing, so the reply always finds it set.
     */
    protected void post(PaymentResultListener callback, String url, final Map<String, String> param) {
        this.callback = callback;
        JsonStringRequest request = new JsonStringRequest(url, param, this, this);

        if (AppConstants.DEBUG) Log.e(getClass().getSimpleName(), url + param);
        // The params text comes from Map.toString, e.g. the URL followed by {key=value}.
        lastRequest = url + param;
        // Up to two attempts, each waiting up to 300000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(request);
    }
}
