/*
 * Fetches a transaction's status. "SUCCESS" and "FAILED" reach the listener with the server's code
 * and "status" text. Any other code is passed on with a fixed message instead of the server's
 * text. A single shared instance holds the listener of the latest sendRequest, and Volley calls
 * its onResponse or onErrorResponse. HTTP errors with a body map to per-status messages, and
 * transport errors and malformed bodies are also sent as crash reports.
 */
package app.net.responses;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONObject;

import je.PaymentResultListener;
import le.JsonStringRequest;
import le.RequestQueueProvider;
import md.UserSession;
import sd.AppConstants;

public class TransactionStatusRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = TransactionStatusRequest.class.getSimpleName();

    public Context context;
    public PaymentResultListener listener;

    public static TransactionStatusRequest instance = null;
    public static UserSession storage;
    public RequestQueue requestQueue;
    public String lastRequest = "blank";

    public TransactionStatusRequest(Context context) {
        this.context = context;
        this.requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call builds the instance and session. The context of later calls is ignored.
     */
    public static TransactionStatusRequest getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionStatusRequest(context);
            storage = new UserSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {

            NetworkResponse networkResponse = volleyError.networkResponse;
            // An error with no body, such as a timeout, gets the generic message, so no
            // caller keeps waiting.
            if (networkResponse != null && networkResponse.data != null) {

                // Only 404, 500, 503 and 504 have their own messages. Other statuses that carry a
                // body get the generic one.
                if (networkResponse.statusCode == 404) {
                    listener.onResult("ERROR", AppConstants.ERROR_404);
                } else if (networkResponse.statusCode == 500) {
                    listener.onResult("ERROR", AppConstants.ERROR_500);
                } else if (networkResponse.statusCode == 503) {
                    listener.onResult("ERROR", AppConstants.ERROR_503);
                } else if (networkResponse.statusCode == 504) {
                    listener.onResult("ERROR", AppConstants.ERROR_504);
                } else {
                    listener.onResult("ERROR", AppConstants.ERROR_GENERIC);
                }

                if (AppConstants.DEBUG)
                    Log.e(TAG, "onErrorResponse  :: " + volleyError.getMessage());
            } else {
                listener.onResult("ERROR", AppConstants.ERROR_GENERIC);
            }

        } catch (Exception e) {
            // This also catches an exception thrown by the listener, which is then called again
            // with the generic message.
            e.printStackTrace();

            listener.onResult("ERROR", AppConstants.ERROR_GENERIC);
        }

        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + volleyError.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {


            if (response.equals("null") || response.equals("") || response.equals("[]")) {

                // An empty body is reported as "ELSE" with no crash report.
                listener.onResult("ELSE", "Server not Responding!");

            } else {

                JSONObject resobj = new JSONObject(response);
                // Both keys are read before branching, so a body missing either one reports
                // "ERROR".
                String statuscode = resobj.getString("statuscode");
                String message = resobj.getString("status");

                // SUCCESS and FAILED are forwarded unchanged. Only unknown codes have their
                // message replaced.
                if (statuscode.equals("SUCCESS")) {

                    listener.onResult(statuscode, message);

                } else if (statuscode.equals("FAILED")) {

                    listener.onResult(statuscode, message);

                } else {

                    // For example, a statuscode of "REFUNDED" reaches the listener as
                    // ("REFUNDED","Server not Responding!").
                    listener.onResult(statuscode, "Server not Responding!");
                }
            }
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            // The report carries the request text and the raw body.
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));

            if (AppConstants.DEBUG)
                Log.e(TAG, e.toString());
        }

        if (AppConstants.DEBUG)
            Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(PaymentResultListener listener, String REQUEST_URL, Map<String, String> getParams) {

        // This replaces any earlier listener, so a late response to an older call is delivered
        // here.
        this.listener = listener;

        Request<String> userReq = new JsonStringRequest(REQUEST_URL, getParams, this, this);

        if (AppConstants.DEBUG)
            Log.e(TAG, REQUEST_URL.toString() + getParams.toString());

        lastRequest = REQUEST_URL.toString() + getParams.toString();

        // A timed-out first attempt is retried once, with the timeout doubled from 300000 ms to
        // 600000 ms.
        userReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(userReq);
    }
}
