/*
 * Fetches a JSON array of history entries through the Volley queue and stores them as
 * ComplaintRecord objects on AppState.history. sendRequest keeps the callback and request text;
 * the reply then comes back to this object's onResponse or onErrorResponse. A parsed list is
 * signalled with the tag HISTORY, an empty reply with ELSE, and failures with ERROR. Errors and
 * unparseable replies are also reported to Crashlytics together with the request text.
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
import model.ComplaintRecord;
import qf.AppState;
import sd.AppConstants;

public class HistoryRequester implements Response.Listener<String>,
        Response.ErrorListener {
    public static final String TAG = HistoryRequester.class.getSimpleName();
    /**
     * Lazily created by getInstance; the Context of the first call is the one kept.
     */
    public static HistoryRequester instance;
    /**
     * Set only by the getInstance call that creates the singleton.
     */
    public static UserSession helper;
    /**
     * Holds the URL joined to the parameter map's text, e.g. "/hist{page=1}"; stays "blank" until
     * sendRequest runs.
     */
    public String lastRequest = "blank";
    public RequestQueue requestQueue;
    public Context context;
    /**
     * Each sendRequest replaces this, so overlapping requests all report to the latest listener.
     */
    public PaymentResultListener callback;
    /**
     * Fresh on every reply; on a parse failure it holds only the entries read before the error.
     */
    public List<ComplaintRecord> history;

    public HistoryRequester(Context context) {
        this.context = context;
        requestQueue = RequestQueueProvider.getInstance(context)
                .getRequestQueue();
    }

    public static HistoryRequester getInstance(Context context) {
        if (instance == null) {
            instance = new HistoryRequester(context);
            helper = new UserSession(context);
        }
        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        try {


            // Errors that have no network body get the generic message; all errors are recorded
            // below.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // Only responses with a body are sorted by status code; a 403, for example, gets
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

        // The Crashlytics entry joins the last request text to the Volley error, after the
        // callback has been notified.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {

            history = new ArrayList<ComplaintRecord>();
            // The empty-reply message here is "Server not Responding!", under the ELSE tag.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", "Server not Responding!");
            } else {


                // A reply that is a single object rather than an array throws here and is reported
                // as ERROR.
                JSONArray complaints = new JSONArray(response);

                // Extract data from json and store into ArrayList as class
                // objects
                for (int i = 0; i < complaints.length(); i++) {

                    JSONObject json_data = complaints.getJSONObject(i);
                    ComplaintRecord record = new ComplaintRecord();


                    // Keys land in setters of unrelated names: summary goes to customerName,
                    // deduction to createdDate, amt to subject, balance to priority, status to
                    // escalated. Code reading AppState.history must follow this pairing.
                    record.setCustomerName(json_data.getString("summary"));
                    record.setCreatedDate(json_data.getString("deduction"));
                    record.setSubject(json_data.getString("amt"));


                    record.setPriority(json_data.getString("balance"));
                    record.setEscalated(json_data.getString("status"));

                    // Here timestamp fills complaintId, and the two refund flags fill pendingFlag
                    // and statusCode; any absent key throws and discards the whole list.
                    record.setComplaintId(json_data.getString("timestamp"));
                    record.setPendingFlag(json_data.getString("isrefundrequest"));
                    record.setStatusCode(json_data.getString("isrefundprocessed"));

                    record.setAssignee(json_data.getString("opname"));
                    record.setDescription(json_data.getString("mn"));
                    record.setSolution(json_data.getString("tranid"));

                    record.setResolvedDate(json_data.getString("optranid"));


                    history.add(record);

                }


                // Replaced only after the loop finishes, so consumers never see a half-built list.
                AppState.history = history;
                // The HISTORY tag identifies this result; the message is always Load.
                callback.onResult("HISTORY", "Load");
            }
        } catch (Exception e) {
            // Reached on any JSON or key error; the raw response is reported along with
            // lastRequest.
            callback.onResult("ERROR",
                    "Something wrong happening!!");
            if (AppConstants.DEBUG) {
                Log.e(TAG, e.toString());
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
        }
        if (AppConstants.DEBUG) {
            // Logs every reply once handling is done.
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
        // Waits up to 300000 ms and retries once; the retry's timeout doubles to 600000 ms because
        // the multiplier is 1.
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(gsonRequest);

    }
}
