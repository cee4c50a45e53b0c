package ge;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

import je.RechargeCallback;
import le.JsonStringRequest;
import le.RequestQueueProvider;
import model.TicketRecord;
import sd.AppConstants;

/**
 * Verifies a beneficiary's account. SUCCESS is reported as "RVB0" with the remark and a
 * TicketRecord of the reply; FAILED as "ERROR"; other statuscodes are passed on.
 */
public class TransferApi implements Response.Listener<String>,
        Response.ErrorListener {
    public static final String TAG = "TransferApi";
    public static TransferApi instance;
    public String lastRequest = "blank";
    public RequestQueue requestQueue;
    public RechargeCallback callback;

    public TransferApi(Context context) {
        requestQueue = RequestQueueProvider.getInstance(context)
                .getRequestQueue();
    }

    public static TransferApi getInstance(Context context) {
        if (instance == null) {
            instance = new TransferApi(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // With no response body only the crash log below is written.
            if (error.networkResponse != null && error.networkResponse.data != null) {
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
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onRechargeResult("ERROR", AppConstants.MSG_GENERIC, null);
        }

        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onRechargeResult("ELSE", "Server not Responding!", null);
            } else {
                JSONObject object = new JSONObject(response);
                String status = object.getString("statuscode");
                String msg = object.getString("status");
                if (status.equals("SUCCESS")) {
                    TicketRecord record = new TicketRecord();
                    record.setTicketId(object.getString("reqid"));
                    record.setNote(msg);
                    String remark = object.getString("remark");
                    record.setOwner(remark);
                    record.setDue(object.getString("field1"));
                    record.setPriority(object.getString("ec"));
                    callback.onRechargeResult("RVB0", remark, record);
                } else if (status.equals("FAILED")) {
                    callback.onRechargeResult("ERROR", msg, null);
                } else {
                    callback.onRechargeResult(status, msg, null);
                }
            }
        } catch (Exception e) {
            callback.onRechargeResult("ERROR", "Something wrong happening!!", null);
            if (AppConstants.DEBUG) {
                Log.e(TAG, e.toString());
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
        }
        if (AppConstants.DEBUG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(RechargeCallback callback, String url, final Map<String, String> param) {
        this.callback = callback;
        JsonStringRequest request = new JsonStringRequest(url, param, this, this);

        if (AppConstants.DEBUG) Log.e(TAG, url + param);
        lastRequest = url + param;
        // Up to two attempts, each waiting up to 300000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(request);
    }
}
