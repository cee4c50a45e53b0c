/*
 * Checks a beneficiary's account through StatusRequest but reports to a RechargeCallback.
 * sendRequest wraps that callback in a lambda, so errors and non-success replies arrive with a
 * null record. A SUCCESS reply instead builds a TicketRecord from "reqid", the status, "remark",
 * "field1" and "ec" and calls the stored callback directly.
 */
package ge;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import je.RechargeCallback;
import le.StatusRequest;
import model.TicketRecord;

/**
 * Verifies a beneficiary's account. SUCCESS is reported as "RVB0" with the remark and a
 * TicketRecord of the reply; FAILED as "ERROR"; other results are passed on without a record.
 */
public class TransferApi extends StatusRequest {
    public static TransferApi instance;
    /**
     * Set by sendRequest and read only on SUCCESS. The base callback field holds the wrapping
     * lambda used for every other outcome.
     */
    public RechargeCallback transferCallback;

    public TransferApi(Context context) {
        super(context);
    }

    public static TransferApi getInstance(Context context) {
        if (instance == null) {
            instance = new TransferApi(context);
        }
        return instance;
    }

    @Override
    protected void onReply(String statuscode, String status, JSONObject reply) throws JSONException {
        if (statuscode.equals("SUCCESS")) {
            TicketRecord record = new TicketRecord();
            record.setTicketId(reply.getString("reqid"));
            record.setNote(status);
            record.setOwner(reply.getString("remark"));
            record.setDue(reply.getString("field1"));
            record.setPriority(reply.getString("ec"));
            transferCallback.onRechargeResult("RVB0", record.getMessage(), record);
        } else {
            // Example: ("FAILED", "Invalid account") reaches the RechargeCallback as ("ERROR",
            // "Invalid account", null) through the lambda.
            callback.onResult(statuscode.equals("FAILED") ? "ERROR" : statuscode, status);
        }
    }

    public void sendRequest(final RechargeCallback callback, String url, Map<String, String> params) {
        transferCallback = callback;
        post((code, message) -> callback.onRechargeResult(code, message, null), url, params);
    }
}
