/*
 * Asks the server for a completion status and passes the value of the "status" field to the
 * listener under the tag "COMP". The shared instance from getInstance keeps one listener, which
 * each sendRequest replaces, and Volley calls onResponse or onErrorResponse on that instance. An
 * empty-looking body is reported as "ELSE". A parse failure or a transport error is reported as
 * "ERROR" and also sent as a crash report.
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

public class CompletionStatusRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = CompletionStatusRequest.class.getSimpleName();

    public Context context;
    public PaymentResultListener listener;

    public static CompletionStatusRequest instance = null;
    public static UserSession storage;
    public RequestQueue requestQueue;
    public String lastRequest = "blank";

    public CompletionStatusRequest(Context context) {
        this.context = context;
        this.requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call builds the instance and the session. The context of later calls is
     * ignored.
     */
    public static CompletionStatusRequest getInstance(Context context) {
        if (instance == null) {
            instance = new CompletionStatusRequest(context);
            storage = new UserSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {

            NetworkResponse networkResponse = volleyError.networkResponse;
            // The listener gets the generic message when the error has no body, for example on a timeout.
            if (networkResponse != null && networkResponse.data != null) {

                // Only 404, 500, 503 and 504 have their own messages.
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

            // Unlike the error paths, an empty body sends no crash report.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {

                listener.onResult("ELSE", "Server not Responding!");

            } else {

                // A body that is a JSON array or plain text throws here and ends in the catch
                // block.
                JSONObject resobj = new JSONObject(response);

                if (response.equals("null") || response.equals("") || response.equals("[]")) {

                } else {


                    // Only status is read. For example, {"status":"DONE"} gives ("COMP","DONE"),
                    // while a missing key throws and reports "ERROR".
                    String message = resobj.getString("status");

                    listener.onResult("COMP", message);

                }
            }
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");

            if (AppConstants.DEBUG)
                Log.e(TAG, e.toString());

            // Sent after the listener call, with the request text and the raw body.
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
        }

        if (AppConstants.DEBUG)
            Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(PaymentResultListener listener, String REQUEST_URL, Map<String, String> getParams) {

        // This replaces any earlier listener, so a late response to an older request reaches this
        // one.
        this.listener = listener;

        Request<String> userReq = new JsonStringRequest(REQUEST_URL, getParams, this, this);

        if (AppConstants.DEBUG)
            Log.e(TAG, REQUEST_URL.toString() + getParams.toString());

        lastRequest = REQUEST_URL.toString() + getParams.toString();

        // One retry on timeout. Because the multiplier is 1, the second attempt waits up to 600000
        // ms.
        userReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(userReq);
    }
}
