/*
 * Fetches a commission table and turns it into groups of providers, where each provider may carry
 * amount slabs. A caller gets the shared instance from getInstance and calls sendRequest with a
 * PaymentResultListener. Volley then calls onResponse or onErrorResponse on this same object, and
 * both report to the listener stored by the latest sendRequest. On success the parsed groups go
 * into AppState.commissionGroups and the listener gets the tag "COMM". Every other outcome except
 * an empty body reports "ERROR".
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import je.PaymentResultListener;
import model.Customer;
import model.ItemGroup;
import model.LineItem;
import le.JsonStringRequest;
import le.RequestQueueProvider;
import md.UserSession;
import qf.AppState;
import sd.AppConstants;

public class CommissionListRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = CommissionListRequest.class.getSimpleName();

    public Context context;
    /**
     * Holds the URL followed by the parameter map of the last sendRequest and is attached to crash
     * reports. It stays "blank" until the first call.
     */
    public String lastRequest = "blank";
    public PaymentResultListener listener;

    /**
     * Built once by getInstance. Later calls return it and ignore their context, so the first
     * context passed is the one kept.
     */
    public static CommissionListRequest instance = null;
    public static UserSession storage;
    public RequestQueue requestQueue;

    public CommissionListRequest(Context context) {
        this.context = context;
        this.requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    public static CommissionListRequest getInstance(Context context) {
        if (instance == null) {
            instance = new CommissionListRequest(context);
            storage = new UserSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {

            NetworkResponse networkResponse = volleyError.networkResponse;
            // With no response body the listener gets the generic message; the crash report is sent too.
            if (networkResponse != null && networkResponse.data != null) {

                // Only 404, 500, 503 and 504 get their own messages. Any other status that has a
                // body, such as 401, gets the generic one.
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
            // This also catches an exception thrown by the listener's own onResult above. In that
            // case the listener is called a second time with the generic message.
            e.printStackTrace();

            listener.onResult("ERROR", AppConstants.ERROR_GENERIC);
        }

        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + volleyError.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {

            // All three working lists are replaced at the start of each response, so nothing from
            // an earlier response carries over.
            providerGroups = new ArrayList<>();
            providers = new ArrayList<>();
            slabs = new ArrayList<>();

            // These three bodies count as no data and are rejected before any parsing. This path
            // sends no crash report.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {

                listener.onResult("ERROR", "Server not Responding!");

            } else {

                // The response is a bare JSON array; wrap it so it can be read as an object
                StringBuffer sb = new StringBuffer("{\"listview\":") ;
                sb.append(response).append("}");

                // For example, [{...}] becomes {"listview":[{...}]}, and getJSONArray hands back
                // the original array.
                JSONArray result = new JSONObject(sb.toString()).getJSONArray("listview");

                for (int i = 0; i < result.length(); i++) {

                    // A missing key or a wrong type anywhere in a group or its entries throws.
                    // That aborts the whole parse and is reported from the catch block.
                    JSONObject serverObj = result.getJSONObject(i);

                    ItemGroup group = new ItemGroup();
                    providers = new ArrayList<>();
                    group.setCode(serverObj.getString("providertype"));
                    group.setTitle(serverObj.getString("icon"));
                    group.setCount(serverObj.getInt("providerscount"));

                    JSONArray oplist = serverObj.getJSONArray("data");

                    for (int j = 0; j < oplist.length(); j++) {

                        JSONObject oplobj = oplist.getJSONObject(j);

                        Customer operator = new Customer();
                        this.slabs = new ArrayList<>();
                        // The JSON keys land in setters with other names: providername goes to
                        // account number, providercode to name, ispercent to active, commission
                        // (as a string) to email, isslab to verified and slabcount to count.
                        operator.setAccountNo(oplobj.getString("providername"));
                        operator.setName(oplobj.getString("providercode"));
                        operator.setActive(oplobj.getBoolean("ispercent"));
                        operator.setEmail(oplobj.getString("commission"));

                        operator.setVerified(oplobj.getBoolean("isslab"));
                        operator.setCount(oplobj.getInt("slabcount"));

                        // Slabs are read only when isslab is true. slabcount is stored as given
                        // and is not checked against the length of the slab array.
                        if (oplobj.getBoolean("isslab")) {

                            JSONArray slabs = oplobj.getJSONArray("slab");

                            for (int k = 0; k < slabs.length(); k++) {

                                JSONObject operaobj = slabs.getJSONObject(k);

                                LineItem item = new LineItem();
                                // getInt truncates a fractional value, so a min of 99.5 is stored
                                // as 99.
                                item.setQuantity(operaobj.getInt("min"));
                                item.setPrice(operaobj.getInt("max"));
                                item.setTaxable(operaobj.getBoolean("ispercent"));
                                item.setDescription(operaobj.getString("commission"));

                                // Each provider's slabs go into a list of its own.
                                this.slabs.add(item);
                                // setItems gets the same list on every pass, so afterwards the
                                // provider holds all its slabs. If the slab array is empty,
                                // setItems is never called.
                                operator.setItems(this.slabs);
                            }
                        }

                        providers.add(operator);
                        // Likewise each group holds only its own providers.
                        group.setItems(providers);
                    }

                    // A group whose data array is empty is still added, but setItems is never
                    // called on it.
                    providerGroups.add(group);
                }

                // Assigned only after every group has parsed, so a failure partway through leaves
                // the previous AppState.commissionGroups in place.
                AppState.commissionGroups = providerGroups;

                // The data travels through AppState, not the callback. The message argument is the
                // literal text "null".
                listener.onResult("COMM", "null");
            }
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");

            // The report carries the raw response body, not the exception.
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));

            if (AppConstants.DEBUG)
                Log.e(TAG, e.toString());
        }

        if (AppConstants.DEBUG)
            Log.e(TAG, "Response  :: " + response);
    }

    /**
     * Working lists that onResponse fills. providerGroups ends up as the published result.
     */
    public List<ItemGroup> providerGroups;
    public List<Customer> providers;
    public List<LineItem> slabs;

    public void sendRequest(PaymentResultListener listener, String REQUEST_URL, Map<String, String> getParams) {

        // Cleared before every commission fetch, even if that fetch then fails.
        AppState.cachedData = null;

        // This replaces the listener of any earlier call. A response to an older request still in
        // flight is delivered to this new listener.
        this.listener = listener;

        Request<String> userReq = new JsonStringRequest(REQUEST_URL, getParams, this, this);

        if (AppConstants.DEBUG)
            Log.e(TAG, REQUEST_URL.toString() + getParams.toString());

        lastRequest = REQUEST_URL.toString() + getParams.toString();

        // The timeout is 300000 ms with one retry and a multiplier of 1. A timed-out first attempt
        // is retried once with the timeout raised to 600000 ms.
        userReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(userReq);
    }
}
