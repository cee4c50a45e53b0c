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

import je.PaymentResultListener;
import le.JsonStringRequest;
import le.RequestQueueProvider;
import sd.AppConstants;

/**
 * Adds a beneficiary. SUCCESS is reported as "ADD" with the beneficiary id ("1" when no code is
 * needed); other statuscodes are passed on with the status.
 */
public class BeneficiaryApi implements Response.Listener<String>,
        Response.ErrorListener {
    public static final String TAG = "BeneficiaryApi";
    public static BeneficiaryApi instance;
    public String lastRequest = "blank";
    public RequestQueue requestQueue;
    public PaymentResultListener callback;

    public BeneficiaryApi(Context context) {
        requestQueue = RequestQueueProvider.getInstance(context)
                .getRequestQueue();
    }

    public static BeneficiaryApi getInstance(Context context) {
        if (instance == null) {
            instance = new BeneficiaryApi(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // With no response body only the crash log below is written.
            if (error.networkResponse != null && error.networkResponse.data != null) {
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
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult("ERROR", AppConstants.MSG_GENERIC);
        }

        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", "Server not Responding!");
            } else {
                JSONObject object = new JSONObject(response);
                String status = object.getString("statuscode");
                String msg = object.getString("status");
                if (status.equals("SUCCESS")) {
                    callback.onResult("ADD", object.getString("beneficiaryid"));
                } else {
                    callback.onResult(status, msg);
                }
            }
        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            if (AppConstants.DEBUG) {
                Log.e(TAG, e.toString());
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
        }
        if (AppConstants.DEBUG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(PaymentResultListener callback, String url, final Map<String, String> param) {
        this.callback = callback;
        JsonStringRequest request = new JsonStringRequest(url, param, this, this);

        if (AppConstants.DEBUG) Log.e(TAG, url + param);
        lastRequest = url + param;
        // Up to two attempts, each waiting up to 300000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(request);
    }
}
