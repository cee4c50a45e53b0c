/*
 * Queues a request on the app's Volley queue and turns its JSON array reply into BankAccount
 * records, published on AppState.downlines. sendRequest stores the callback and a text copy of the
 * request. The same object then receives the reply, as both the success listener and the error
 * listener. A parsed list is reported with the tag DOWN, an empty reply with ELSE, and HTTP or
 * parse failures with ERROR, all to the listener set by the latest sendRequest. Failures are also
 * sent to Crashlytics, tagged with lastRequest.
 */
package app.net.responses;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import le.JsonStringRequest;
import le.RequestQueueProvider;
import md.UserSession;
import je.PaymentResultListener;
import model.BankAccount;
import qf.AppState;
import sd.AppConstants;

public class DownlineRequester implements Response.Listener<String>,
        Response.ErrorListener {
    public static final String TAG = DownlineRequester.class.getSimpleName();
    /**
     * Created by the first getInstance call; later calls return this same object and ignore their
     * Context argument.
     */
    public static DownlineRequester instance;
    /**
     * Assigned only when getInstance builds the singleton; creating the class with new leaves it
     * unchanged.
     */
    public static UserSession helper;
    /**
     * The URL followed by the map's toString, e.g. "/down" with {id=7} gives "/down{id=7}"; it
     * stays "blank" until the first sendRequest and prefixes every Crashlytics message this class
     * sends.
     */
    public String lastRequest = "blank";
    public RequestQueue requestQueue;
    public Context context;
    /**
     * Overwritten by each sendRequest, so a reply to an earlier request still in flight goes to
     * the most recently set listener.
     */
    public PaymentResultListener callback;
    /**
     * Rebuilt on every reply; if parsing stops partway it keeps the records read so far, while
     * AppState.downlines keeps its previous list.
     */
    public List<BankAccount> downlines;

    public DownlineRequester(Context context) {
        this.context = context;
        requestQueue = RequestQueueProvider.getInstance(context)
                .getRequestQueue();
    }

    public static DownlineRequester getInstance(Context context) {
        if (instance == null) {
            instance = new DownlineRequester(context);
            helper = new UserSession(context);
        }
        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        try {


            // A timeout or connection error without a body gets the generic message on the
            // callback.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // Reached only when the error carries a response with a body; 404, 500, 503 and
                // 504 each have their own message, and any other code, such as 401, gets the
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
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                callback.onResult("ERROR", AppConstants.MSG_GENERIC);
            }

        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult("ERROR", AppConstants.MSG_GENERIC);
        }

        // Runs after whichever branch reported the error, so the Crashlytics entry pairs the
        // request text with Volley's error.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {


            downlines = new ArrayList<BankAccount>();

            // Only these exact strings count as empty; a reply of "[ ]" parses as an array of
            // length 0, skips the loop and publishes an empty list with DOWN.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", "No Record Found User!");
            } else {
                // A JSON object reply such as {"a":1} throws here and ends in the catch as ERROR.
                JSONArray records = new JSONArray(response);

                // Extract data from json and store into ArrayList as class
                // objects
                for (int i = 0; i < records.length(); i++) {

                    JSONObject json_data = records.getJSONObject(i);
                    BankAccount record = new BankAccount();
                    // Each key goes to the setter shown, not to a field of matching name: username
                    // fills bankName, status fills pincode, timestamp fills currency. Readers of
                    // AppState.downlines must use that pairing. A missing key makes getString
                    // throw, which abandons the whole list.
                    record.setBankName(json_data.getString("username"));


                    record.setBranchCode(json_data.getString("uname"));
                    record.setAccountType(json_data.getString("amountcharged"));
                    record.setAccountNumber(json_data.getString("mn"));
                    record.setIfsc(json_data.getString("amt"));


                    record.setPincode(json_data.getString("status"));

                    record.setCity(json_data.getString("providername"));

                    record.setState(json_data.getString("providertype"));
                    record.setBranchName(json_data.getString("optranid"));
                    record.setCurrency(json_data.getString("timestamp"));
                    record.setMobile(json_data.getString("reqid"));
                    record.setCountry(json_data.getString("tranid"));

                    downlines.add(record);

                }


                // Set only after every element has parsed, so a failure anywhere leaves consumers
                // with the earlier list.
                AppState.downlines = downlines;
                // Callers recognise this result by the DOWN tag; the message is the fixed text
                // Load.
                callback.onResult("DOWN", "Load");
            }
        } catch (Exception e) {
            // Catches JSON errors and missing keys; the raw reply is sent to Crashlytics with the
            // request text.
            callback.onResult("ERROR",
                    "Something wrong happening!!");
            if (AppConstants.DEBUG) {
                Log.e(TAG, e.toString());
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
        }
        if (AppConstants.DEBUG) {
            // Runs after the try for every reply, the empty ones included.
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
        // Saved before the request is queued, so either listener can quote it.
        lastRequest = url.toString() + param.toString();
        // Volley waits 300000 ms (five minutes) and retries once; with a backoff multiplier of 1
        // the retry's timeout doubles to 600000 ms.
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(gsonRequest);

    }
}
