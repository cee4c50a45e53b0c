/*
 * Posts an IFSC search and, on SUCCESS, turns each record of the reply's "banks" array into a
 * BankAccount, then publishes the new list through the static BankRepository.banks before telling
 * the listener "LOAD". Screens read the banks from that shared field after the code arrives, so
 * the store must come before the callback.
 */
package ge;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ie.BankRepository;
import je.PaymentResultListener;
import le.StatusRequest;
import model.BankAccount;

/**
 * Loads the banks for an account into BankRepository.banks and reports "LOAD"; other statuscodes
 * are passed on with the status.
 */
public class IfscSearchApi extends StatusRequest {
    public static IfscSearchApi instance;

    public IfscSearchApi(Context context) {
        super(context);
    }

    public static IfscSearchApi getInstance(Context context) {
        if (instance == null) {
            instance = new IfscSearchApi(context);
        }
        return instance;
    }

    @Override
    protected void onReply(String statuscode, String status, JSONObject reply) throws JSONException {
        if (statuscode.equals("SUCCESS")) {
            JSONArray records = reply.getJSONArray("banks");
            // The list is built in full before it is published. A record missing "bankname" or
            // "ifsc" throws, StatusRequest reports "ERROR", and the earlier banks stay.
            List<BankAccount> banks = new ArrayList<BankAccount>();
            for (int i = 0; i < records.length(); i++) {
                BankAccount bank = new BankAccount();
                bank.setBankName(records.getJSONObject(i).getString("bankname"));
                bank.setIfsc(records.getJSONObject(i).getString("ifsc"));
                banks.add(bank);
            }
            // An empty "banks" array stores an empty list rather than null, so a finished search
            // with no hits differs from no search.
            BankRepository.banks = banks;
            callback.onResult("LOAD", status);
        } else {
            callback.onResult(statuscode, status);
        }
    }

    public void sendRequest(PaymentResultListener callback, String url, Map<String, String> params) {
        post(callback, url, params);
    }
}
