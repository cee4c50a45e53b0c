/*
 * Sends a recharge request once through the Volley queue and turns the JSON object reply into a
 * TicketRecord for a RechargeCallback. sendRequest stores the callback and reads the balance
 * listener from AppConstants. On success the record goes to the callback with the tag RECHARGE,
 * and then to that listener's refresh along with the shared UserSession. Empty replies give ELSE,
 * and failures give ERROR with a null record; failures are also reported to Crashlytics with the
 * request text.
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

import org.json.JSONArray;
import org.json.JSONObject;

import le.JsonStringRequest;
import le.RequestQueueProvider;
import md.UserSession;
import je.ApiClient;
import je.RechargeCallback;
import model.TicketRecord;
import sd.AppConstants;

public class RechargeRequester implements Response.Listener<String>,
        Response.ErrorListener {
    public static final String TAG = RechargeRequester.class.getSimpleName();
    /**
     * Made once by getInstance; later Context arguments are ignored.
     */
    public static RechargeRequester instance;
    /**
     * Passed to listener.refresh on success; it is assigned only when getInstance builds the
     * singleton.
     */
    public static UserSession helper;
    /**
     * URL followed by the map's toString, e.g. "/rc{mn=5}"; "blank" before the first send.
     */
    public String lastRequest = "blank";
    public RequestQueue requestQueue;
    public Context context;
    /**
     * Overwritten by each sendRequest, so the latest caller receives every later result.
     */
    public RechargeCallback callback;
    /**
     * A new record is made for each non-empty reply; if a key is missing, it keeps the fields
     * filled before the failure.
     */
    public TicketRecord rechargeResult;
    /**
     * Copied from AppConstants.balanceListener at each sendRequest; when it is null, no refresh
     * happens.
     */
    public ApiClient listener;

    public RechargeRequester(Context context) {
        this.context = context;
        requestQueue = RequestQueueProvider.getInstance(context)
                .getRequestQueue();
    }

    public static RechargeRequester getInstance(Context context) {
        if (instance == null) {
            instance = new RechargeRequester(context);
            helper = new UserSession(context);
        }
        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        try {


            // A timeout or an error with no body reaches the callback as the generic error; it is recorded
            // after the try block.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // Each error result passes a null record, so callbacks must check the tag before
                // using the third argument.
                if (error.networkResponse.statusCode == 404) {
                    callback.onRechargeResult("ERROR", AppConstants.MSG_NOT_FOUND, null);
                } else if (error.networkResponse.statusCode == 500) {
                    callback.onRechargeResult("ERROR", AppConstants.MSG_SERVER_ERROR, null);
                } else if (error.networkResponse.statusCode == 503) {
                    callback.onRechargeResult("ERROR", AppConstants.MSG_UNAVAILABLE, null);
                } else if (error.networkResponse.statusCode == 504) {
                    callback.onRechargeResult("ERROR", AppConstants.MSG_GATEWAY_TIMEOUT, null);
                } else {
                    callback.onRechargeResult("ERROR", AppConstants.MSG_GENERIC, null);
                }
                if (AppConstants.DEBUG) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                callback.onRechargeResult("ERROR", AppConstants.MSG_GENERIC, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
            callback.onRechargeResult("ERROR", AppConstants.MSG_GENERIC, null);
        }

        // Reported after the callback, with the request text in front of Volley's error.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {

            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onRechargeResult("ELSE", "Server not Responding!", null);
            } else {

                // The brackets turn a single object reply {...} into a one-element array. An array
                // reply [...] becomes nested, so getJSONObject(0) throws and the result is ERROR.
                StringBuffer strBuff = new StringBuffer("[" + response + "]");

                JSONArray jArray = new JSONArray(strBuff.toString());
                // Extract data from json into the result object
                rechargeResult = new TicketRecord();
                // Every element writes into the same record, so if there were several elements the
                // last one's values would remain.
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);
                    // Keys map to unrelated setter names: reqid fills ticketId, status fills note,
                    // remark fills owner, balance fills title, mn fills type, field1 fills due, ec
                    // fills priority.
                    rechargeResult.setTicketId(json_data.getString("reqid"));
                    rechargeResult.setNote(json_data.getString("status"));
                    rechargeResult.setOwner(json_data.getString("remark"));

                    rechargeResult.setTitle(json_data.getString("balance"));
                    rechargeResult.setType(json_data.getString("mn"));
                    rechargeResult.setDue(json_data.getString("field1"));
                    rechargeResult.setPriority(json_data.getString("ec"));

                }

                // The message is the note field, which holds the reply's status key.
                callback.onRechargeResult("RECHARGE",
                        rechargeResult.getNote(), rechargeResult);

                // Runs only after the callback; the "1" and "2" arguments are passed through
                // unchanged.
                if (listener != null) {
                    listener.refresh(helper, rechargeResult, "1", "2");
                }

            }
        } catch (Exception e) {
            // The record argument is null here even if parsing had partly filled rechargeResult.
            callback.onRechargeResult("ERROR",
                    "Something wrong happening!!", null);
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConstants.DEBUG) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConstants.DEBUG) {
            // Every reply is logged once handling ends.
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(RechargeCallback callback, String url, final Map<String, String> param) {

        this.callback = callback;
        listener = AppConstants.balanceListener;
        JsonStringRequest gsonRequest = new JsonStringRequest(
                url,
                param, this, this

        );

        if (AppConstants.DEBUG) Log.e(TAG, url.toString() + param.toString());
        lastRequest = url.toString() + param.toString();
        // Zero retries and a zero multiplier mean Volley makes one attempt, and reports a timeout
        // as an error after 300000 ms.
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0f));
        requestQueue.add(gsonRequest);

    }
}
