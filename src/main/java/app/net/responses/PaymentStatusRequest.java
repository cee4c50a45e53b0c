/*
 * Queries a payment's status and hands the server's "statuscode" and "status" fields to the
 * listener unchanged, whatever their values. The instance is shared through getInstance and keeps
 * the listener from the latest sendRequest, which Volley's callbacks report to. Empty bodies give
 * "ELSE". Malformed bodies and transport errors give "ERROR" and are also sent as crash reports.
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

public class PaymentStatusRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = PaymentStatusRequest.class.getSimpleName();

    public Context context;
    public PaymentResultListener listener;

    public static PaymentStatusRequest instance = null;
    public static UserSession storage;
    public RequestQueue requestQueue;
    public String lastRequest = "blank";

    public PaymentStatusRequest(Context context) {
        this.context = context;
        this.requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    public static PaymentStatusRequest getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentStatusRequest(context);
            storage = new UserSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {

            NetworkResponse networkResponse = volleyError.networkResponse;
            // When the error carries no response body, such as a timeout or no connection, the
            // listener gets the generic message. The crash report below is sent as well.
            if (networkResponse != null && networkResponse.data != null) {

                // Statuses not listed here that still carry a body, such as 401 or 403, get the
                // generic message.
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
        // This runs on every error path.
        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + volleyError.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {

            // An empty body sends no crash report here.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {

                listener.onResult("ELSE", "Server not Responding!");

            } else {

                JSONObject resobj = new JSONObject(response);

                if (response.equals("null") || response.equals("") || response.equals("[]")) {

                } else {

                    // Both keys are required. If either is missing, the catch block reports
                    // "ERROR".
                    String statuscode = resobj.getString("statuscode");
                    String message = resobj.getString("status");

                    // Codes are not mapped. For example,
                    // {"statuscode":"PENDING","status":"Awaiting bank"} reaches the listener as
                    // ("PENDING","Awaiting bank").
                    listener.onResult(statuscode, message);
                }
            }
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            // The report carries the raw body so that a malformed reply can be seen.
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));

            if (AppConstants.DEBUG)
                Log.e(TAG, e.toString());
        }

        if (AppConstants.DEBUG)
            Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(PaymentResultListener listener, String REQUEST_URL, Map<String, String> getParams) {

        // This replaces any earlier listener. A response to an older request still in flight is
        // delivered here.
        this.listener = listener;

        Request<String> userReq = new JsonStringRequest(REQUEST_URL, getParams, this, this);

        if (AppConstants.DEBUG)
            Log.e(TAG, REQUEST_URL.toString() + getParams.toString());

        lastRequest = REQUEST_URL.toString() + getParams.toString();

        // A timed-out first attempt is retried once with the timeout doubled from 300000 ms to
        // 600000 ms.
        userReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(userReq);
    }
}
