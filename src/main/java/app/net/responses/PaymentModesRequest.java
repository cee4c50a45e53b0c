/*
 * Fetches which payment modes are enabled and saves them in the user session before telling the
 * listener. On "SUCCESS" the fields dcupi, ccwallet and netbanking are stored through
 * storage.setPaymentModes, and the listener then gets the status code and message. "FAILED" and
 * other codes are only reported. Transport errors give one fixed connectivity message, and each
 * request is a single attempt.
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

public class PaymentModesRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = PaymentModesRequest.class.getSimpleName();

    public Context context;
    public String lastRequest = "blank";
    public PaymentResultListener listener;

    public static PaymentModesRequest instance = null;
    public static UserSession storage;
    public RequestQueue requestQueue;

    public PaymentModesRequest(Context context) {
        this.context = context;
        this.requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    public static PaymentModesRequest getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentModesRequest(context);
            // This is the session that onResponse writes the payment modes to, and it is set only
            // here.
            storage = new UserSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Every transport error gives this one message and a crash report, whatever its status
        // code.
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
                // An empty body is sent as a crash report as well as being reported as "ELSE".
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));

            } else {

                JSONObject resobj = new JSONObject(response);
                String statuscode = resobj.getString("statuscode");
                String message = resobj.getString("status");

                if (statuscode.equals("SUCCESS")) {

                    // All three fields are read before anything is saved. If one is missing,
                    // getString throws, nothing is stored and the listener gets "ERROR".
                    String dcupi = resobj.getString("dcupi");
                    String ccwallet = resobj.getString("ccwallet");
                    String netbanking = resobj.getString("netbanking");

                    // The modes are saved before the listener runs, so its callback can already
                    // read them from the session.
                    storage.setPaymentModes(dcupi, ccwallet, netbanking);

                    // The tag here is the raw "SUCCESS", not a renamed one as in the order id
                    // request.
                    listener.onResult(statuscode, message);

                } else if (statuscode.equals("FAILED")) {
                    listener.onResult(statuscode, message);


                } else {

                    // Any code other than SUCCESS or FAILED is passed on with a fixed message in
                    // place of the server's text.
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

        this.listener = listener;

        Request<String> userReq = new JsonStringRequest(REQUEST_URL, getParams, this, this);

        if (AppConstants.DEBUG)
            Log.e(TAG, REQUEST_URL.toString() + getParams.toString());

        lastRequest = REQUEST_URL.toString() + getParams.toString();

        // Zero retries means one attempt with a 300000 ms timeout.
        userReq.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0f));

        requestQueue.add(userReq);
    }
}
