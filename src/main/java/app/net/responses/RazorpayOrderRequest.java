/*
 * Requests an order from the server and forwards the "orderid" field under the tag "RAZOR" when
 * "statuscode" is "SUCCESS". Any other code, not only "FAILED", is reported as "FAILED" with the
 * server's "status" text. Empty bodies give "ELSE". Malformed bodies and transport errors give
 * "ERROR" and also go to crash reports. The shared instance keeps the listener set by the latest
 * sendRequest.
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

public class RazorpayOrderRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = RazorpayOrderRequest.class.getSimpleName();

    public Context context;
    public String lastRequest = "blank";
    public PaymentResultListener listener;

    public static RazorpayOrderRequest instance = null;
    public static UserSession storage;
    public RequestQueue requestQueue;

    public RazorpayOrderRequest(Context context) {
        this.context = context;
        this.requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call creates the instance and the session. Later contexts are ignored.
     */
    public static RazorpayOrderRequest getInstance(Context context) {
        if (instance == null) {
            instance = new RazorpayOrderRequest(context);
            storage = new UserSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {

            NetworkResponse networkResponse = volleyError.networkResponse;
            // Errors with no response body give the listener the generic message.
            if (networkResponse != null && networkResponse.data != null) {

                // Only these four statuses have their own messages. Any other status with a body
                // gets the generic one.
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

            // An empty body is reported without a crash report.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {

                listener.onResult("ELSE", "Server not Responding!");

            } else {

                JSONObject resobj = new JSONObject(response);

                if (response.equals("null") || response.equals("") || response.equals("[]")) {

                } else {

                    String statuscode = resobj.getString("statuscode");
                    // status is read before statuscode is checked, so even a successful body must
                    // carry it or the catch block reports "ERROR".
                    String message = resobj.getString("status");

                    if (statuscode.equals("SUCCESS")) {

                        // The order id has its own key. A success body without orderid also ends
                        // in "ERROR".
                        String razorid = resobj.getString("orderid");

                        listener.onResult("RAZOR", razorid);

                    } else {
                        // Any code other than SUCCESS, such as "PENDING", is reported as "FAILED",
                        // so the listener cannot tell those codes apart.
                        listener.onResult("FAILED", message);
                    }
                }
            }
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");

            if (AppConstants.DEBUG)
                Log.e(TAG, e.toString());
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
        }

        if (AppConstants.DEBUG)
            Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(PaymentResultListener listener, String REQUEST_URL, Map<String, String> getParams) {

        // This replaces any earlier listener. A response to an older request still in flight goes
        // here.
        this.listener = listener;

        Request<String> userReq = new JsonStringRequest(REQUEST_URL, getParams, this, this);

        if (AppConstants.DEBUG)
            Log.e(TAG, REQUEST_URL.toString() + getParams.toString());

        lastRequest = REQUEST_URL.toString() + getParams.toString();

        // The timeout is 300000 ms with one retry. Because the multiplier is 1, the retry's
        // timeout is raised to 600000 ms.
        userReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(userReq);
    }
}
