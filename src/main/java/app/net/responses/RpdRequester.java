/*
 * Requests a single report object through the Volley queue and copies its fields into an
 * AccountSummary, published as AppState.rpdSummary. sendRequest stores the callback and request
 * text, and this object then handles the reply as both listeners. Success is signalled with the
 * tag RPD and an empty message, an empty reply with ELSE, and failures with ERROR. Failures are
 * also sent to Crashlytics with the request text.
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
import model.AccountSummary;
import qf.AppState;
import sd.AppConstants;

public class RpdRequester implements Response.Listener<String>,
        Response.ErrorListener {
    public static final String TAG = RpdRequester.class.getSimpleName();
    /**
     * Built by the first getInstance call and reused after that.
     */
    public static RpdRequester instance;
    /**
     * Assigned only when getInstance creates the singleton.
     */
    public static UserSession helper;
    /**
     * URL plus the map's text, e.g. "/rpd{date=x}"; "blank" until sendRequest has run.
     */
    public String lastRequest = "blank";
    public RequestQueue requestQueue;
    public Context context;
    /**
     * Replaced on each sendRequest; the newest listener receives every later reply.
     */
    public PaymentResultListener callback;
    /**
     * Reset to an empty summary at the start of each reply, so after a failure it is blank while
     * AppState.rpdSummary keeps its earlier value.
     */
    public AccountSummary report;

    public RpdRequester(Context context) {
        this.context = context;
        requestQueue = RequestQueueProvider.getInstance(context)
                .getRequestQueue();
    }

    public static RpdRequester getInstance(Context context) {
        if (instance == null) {
            instance = new RpdRequester(context);
            helper = new UserSession(context);
        }
        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        try {


            // A failure without a response body reaches the callback as the generic message.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // Only errors with a body reach this code check; codes other than these four share
                // the generic message.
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

        // Runs after the callback on every path through the try/catch, joining the request text
        // with Volley's error.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {

            report = new AccountSummary();

            // Exact matches only; whitespace or "{}" goes on to the parser.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", "Server not Responding!");
            } else {
                // An array reply throws here and is reported as ERROR.
                JSONObject dataReport = new JSONObject(response);

                AccountSummary result = new AccountSummary();
                // All twelve keys are required. From surcharge onward they go to differently named
                // setters: surcharge fills closingBalance, totalrecharge fills tax, closingbalance
                // fills adjustments, expectedclosing fills grossAmount, diff fills netAmount.
                result.setTitle(dataReport.getString("user"));
                result.setPeriodLabel(dataReport.getString("Rolename"));
                result.setOpeningBalance(dataReport.getString("openingbal"));
                result.setDeposits(dataReport.getString("addbalance"));
                result.setWithdrawals(dataReport.getString("baltransfer"));
                result.setInterest(dataReport.getString("addoldrefund"));
                result.setFees(dataReport.getString("commission"));
                result.setClosingBalance(dataReport.getString("surcharge"));
                result.setTax(dataReport.getString("totalrecharge"));
                result.setAdjustments(dataReport.getString("closingbalance"));


                result.setGrossAmount(dataReport.getString("expectedclosing"));
                result.setNetAmount(dataReport.getString("diff"));


                report = result;

                // Published only when every key has parsed, so a failed reply leaves the previous
                // summary in place.
                AppState.rpdSummary = result;
                // Callers pick this result out by the RPD tag; the message is empty.
                callback.onResult("RPD", "");
            }
        } catch (Exception e) {
            // Any JSON or key error lands here, and the raw reply is reported to Crashlytics.
            callback.onResult("ERROR",
                    "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConstants.DEBUG) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConstants.DEBUG) {
            // Each reply is logged after handling.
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
        // The first attempt times out at 300000 ms, and the single retry at 600000 ms because the
        // multiplier of 1 doubles it.
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(gsonRequest);

    }
}
