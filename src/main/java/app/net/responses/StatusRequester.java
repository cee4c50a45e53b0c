/*
 * Sends a request through the Volley queue and relays the server's status object to a
 * PaymentResultListener, without keeping any data. The statuscode key becomes the callback's tag.
 * The status key supplies the message for SUCCESS and FAILED, while other codes get a fixed
 * message. HTTP failures become fixed ERROR messages. Errors and bad replies are reported to
 * Crashlytics with the text saved by sendRequest.
 */
package app.net.responses;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

import le.JsonStringRequest;
import le.RequestQueueProvider;
import md.UserSession;
import je.PaymentResultListener;
import sd.AppConstants;

public class StatusRequester implements Response.Listener<String>,
        Response.ErrorListener {
    public static final String TAG = StatusRequester.class.getSimpleName();
    /**
     * Created on the first getInstance call; later Context arguments have no effect.
     */
    public static StatusRequester instance;
    public static UserSession helper;
    /**
     * URL plus the map's toString, e.g. "/chk{id=9}"; "blank" until a request is sent.
     */
    public String lastRequest = "blank";
    public RequestQueue requestQueue;
    public Context context;
    /**
     * Replaced on every sendRequest; all later replies go to this latest listener.
     */
    public PaymentResultListener callback;

    public StatusRequester(Context context) {
        this.context = context;
        requestQueue = RequestQueueProvider.getInstance(context)
                .getRequestQueue();
    }

    public static StatusRequester getInstance(Context context) {
        if (instance == null) {
            instance = new StatusRequester(context);
            helper = new UserSession(context);
        }
        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        try {


            // If there is no response body, the callback gets the generic message; the Crashlytics
            // record is made.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // Only errors carrying a body are told apart by code; any other code gets the
                // generic text.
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
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                callback.onResult("ERROR", AppConstants.MSG_GENERIC);
            }

        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult("ERROR", AppConstants.MSG_GENERIC);
        }

        // Placed after the try/catch so it runs once the callback has been notified.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {

            // Exact comparison; a reply of "{}" passes and then fails on statuscode as ERROR.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", "Server not Responding!");
            } else {
                JSONObject object = new JSONObject(response);
                // Both statuscode and status must be present; a missing status key gives ERROR
                // even when the code is valid.
                String status = object.getString("statuscode");

                String msg = object.getString("status");
                // Case-sensitive: "success" falls to the last branch and arrives as
                // onResult("success", "Server not Responding!").
                if (status.equals("SUCCESS")) {
                    callback.onResult(status, msg);
                } else if (status.equals("FAILED")) {
                    callback.onResult(status, msg);
                } else {
                    callback.onResult(status, "Server not Responding!");
                }
            }
        } catch (Exception e) {
            // Malformed JSON or a missing key ends here, and the raw reply is reported.
            callback.onResult("ERROR", "Something wrong happening!!");
            if (AppConstants.DEBUG) {
                Log.e(TAG, e.toString());
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
        }
        if (AppConstants.DEBUG) {
            // Logged for every reply, after handling.
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(PaymentResultListener callback, String url, final Map<String, String> param) {

        this.callback = callback;

        JsonStringRequest gsonRequest = new JsonStringRequest(
                url,
                param, this, this

        );

        if (AppConstants.DEBUG) Log.e(TAG, url.toString() + param.toString());
        lastRequest = url.toString() + param.toString();
        // Five minutes (300000 ms) for the first attempt, then one retry whose timeout doubles to
        // 600000 ms.
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(gsonRequest);

    }
}
