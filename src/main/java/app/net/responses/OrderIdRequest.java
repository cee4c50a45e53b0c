/*
 * Asks the server for an order id and maps its "statuscode" field to a listener tag. "SUCCESS"
 * becomes "ORDERID" with the "status" text as the id. "FAILED" passes through unchanged, and any
 * other code is passed on with a fixed message. Transport errors always give the same connectivity
 * message whatever the status code, and the request is sent once with no retry.
 */
package app.net.responses;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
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

public class OrderIdRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = OrderIdRequest.class.getSimpleName();

    public Context context;
    public PaymentResultListener listener;

    public static OrderIdRequest instance = null;
    public static UserSession storage;
    public RequestQueue requestQueue;
    public String lastRequest = "blank";

    public OrderIdRequest(Context context) {
        this.context = context;
        this.requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    public static OrderIdRequest getInstance(Context context) {
        if (instance == null) {
            instance = new OrderIdRequest(context);
            storage = new UserSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // The HTTP status code is not inspected, so a 500 and a timeout produce the same message.
        listener.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");

        if (AppConstants.DEBUG)
            Log.e(TAG, "onErrorResponse  :: " + volleyError.toString());
        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + volleyError.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {


            if (response.equals("null") || response.equals("") || response.equals("[]")) {

                listener.onResult("ELSE", "Server not Responding!");
                // Unlike the commission and completion handlers, an empty body is also sent as a
                // crash report here.
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));

            } else {

                JSONObject resobj = new JSONObject(response);
                // Both keys are read before branching, so a body missing either one throws and
                // reports "ERROR".
                String statuscode = resobj.getString("statuscode");
                String message = resobj.getString("status");

                if (statuscode.equals("SUCCESS")) {

                    // The order id comes from the status field, not from a separate key.
                    listener.onResult("ORDERID", message);

                } else if (statuscode.equals("FAILED")) {

                    listener.onResult(statuscode, message);

                } else {

                    // For an unknown code such as "PENDING", the listener gets ("PENDING","Server
                    // not Responding!") and the server's own text is dropped.
                    listener.onResult(statuscode, "Server not Responding!");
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

        // This replaces any earlier listener. A late response to an older call is delivered here.
        this.listener = listener;

        Request<String> userReq = new JsonStringRequest(REQUEST_URL, getParams, this, this);

        if (AppConstants.DEBUG)
            Log.e(TAG, REQUEST_URL.toString() + getParams.toString());

        lastRequest = REQUEST_URL.toString() + getParams.toString();

        // Zero retries means a single attempt with a 300000 ms timeout.
        userReq.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0f));

        requestQueue.add(userReq);
    }
}
