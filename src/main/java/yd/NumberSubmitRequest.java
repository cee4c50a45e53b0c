/*
 * Posts the customer lookup through post. The onReply override rebuilds the shared beneficiary
 * list before it tells the callback. getInstance hands out a single shared instance.
 */
package yd;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ekomodel.Beneficiary;
import je.PaymentResultListener;
import le.StatusRequest;
import qf.AppState;

/**
 * Looks up a DMR customer. On "00" the reply's beneficiaries replace the contents of
 * AppState.beneficiaries; the statuscode ("00", "463", ...) and status are passed on.
 */
public class NumberSubmitRequest extends StatusRequest {
    public static NumberSubmitRequest instance;

    public NumberSubmitRequest(Context context) {
        super(context);
    }

    public static NumberSubmitRequest getInstance(Context context) {
        // getInstance keeps the first context it is given; later calls ignore their argument and
        // return the same object.
        if (instance == null) {
            instance = new NumberSubmitRequest(context);
        }
        return instance;
    }

    @Override
    protected void onReply(String statuscode, String status, JSONObject reply) throws JSONException {
        if (statuscode.equals("00")) {
            // getJSONArray throws JSONException if "beneficiaries" is missing or not an array, and
            // getString does the same for a missing "status" or "code". The exception leaves
            // onReply before the callback line is reached.
            JSONArray records = reply.getJSONArray("beneficiaries");
            // Rows go into a local list first, so AppState.beneficiaries changes only after every
            // row has parsed; a failure at row 3 of 5 leaves the old contents intact.
            List<Beneficiary> beneficiaries = new ArrayList<Beneficiary>();
            for (int i = 0; i < records.length(); i++) {
                Beneficiary beneficiary = new Beneficiary();
                beneficiary.setStatus(records.getJSONObject(i).getString("status"));
                beneficiary.setCode(records.getJSONObject(i).getString("code"));
                beneficiaries.add(beneficiary);
            }
            // Clearing and refilling the same list object, instead of assigning a new one, keeps
            // any holder of that reference current. An empty array leaves the shared list empty.
            AppState.beneficiaries.clear();
            AppState.beneficiaries.addAll(beneficiaries);
        }
        // The callback runs for every statuscode that gets this far, so a "463" reaches it with
        // the shared list untouched.
        callback.onResult(statuscode, status);
    }

    public void send(PaymentResultListener callback, String url, Map<String, String> params) {
        post(callback, url, params);
    }
}
