/*
 * Sends a request through the Volley queue and passes the server's status reply to a
 * PaymentResultListener, without storing any data. The reply must be a JSON object. Its statuscode
 * becomes the callback's tag, and its status text becomes the message for SUCCESS and FAILED.
 * sendRequest records the callback and the request text; this object then handles both outcomes,
 * mapping HTTP error codes to fixed messages and reporting failures to Crashlytics.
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

public class GenericStatusRequester implements Response.Listener<String>,
        Response.ErrorListener {
    public static final String TAG = GenericStatusRequester.class.getSimpleName();
    /**
     * Built once by getInstance; any Context passed on later calls is ignored.
     */
    public static GenericStatusRequester instance;
    public static UserSession helper;
    /**
     * URL plus the parameter map's toString, e.g. "/st{id=3}"; reads "blank" if a listener fires
     * before any sendRequest.
     */
    public String lastRequest = "blank";
    public RequestQueue requestQueue;
    public Context context;
    /**
     * Replaced on every sendRequest; replies are delivered to whichever listener was stored last.
     */
    public PaymentResultListener callback;

    public GenericStatusRequester(Context context) {
        this.context = context;
        requestQueue = RequestQueueProvider.getInstance(context)
                .getRequestQueue();
    }

    public static GenericStatusRequester getInstance(Context context) {
        if (instance == null) {
            instance = new GenericStatusRequester(context);
            helper = new UserSession(context);
        }
        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        try {


            // When there is no network response or no body (for example a timeout or no
            // connection), the callback gets the generic message; the error is recorded below.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // Only errors that carry a body get here; just these four status codes have
                // dedicated messages, and every other code shares the generic one.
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

        // Placed after the try/catch so the report is made once the callback has been told, with
        // the request text in front of Volley's error.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {

            // Exact matches only; "{}" passes this check, and the getString("statuscode") call
            // below then throws, giving ERROR.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", "Server not Responding!");
            } else {
                JSONObject object = new JSONObject(response);
                // The tag is read from statuscode and the message from status. Both keys are
                // required, so an object lacking status fails as ERROR even when statuscode is
                // present.
                String status = object.getString("statuscode");

                String msg = object.getString("status");
                // The comparison is case-sensitive. SUCCESS and FAILED forward the server text,
                // while any other code, e.g. PENDING or success, arrives as onResult("PENDING",
                // "Server not Responding!") with its own value as the tag.
                if (status.equals("SUCCESS")) {
                    callback.onResult(status, msg);
                } else if (status.equals("FAILED")) {
                    callback.onResult(status, msg);
                } else {
                    callback.onResult(status, "Server not Responding!");
                }
            }
        } catch (Exception e) {
            // Covers malformed JSON and missing keys; the raw reply goes to Crashlytics.
            callback.onResult("ERROR", "Something wrong happening!!");
            if (AppConstants.DEBUG) {
                Log.e(TAG, e.toString());
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
        }
        if (AppConstants.DEBUG) {
            // Logged for every reply after handling, whatever branch was taken.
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
        // A 300000 ms first timeout with one retry; the backoff multiplier of 1 doubles the
        // retry's timeout to 600000 ms.
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(gsonRequest);

    }
}
