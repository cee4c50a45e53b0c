package ge;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import je.PaymentResultListener;
import le.StatusRequest;

/**
 * Adds a beneficiary. SUCCESS is reported as "ADD" with the beneficiary id ("1" when no code is
 * needed); other statuscodes are passed on with the status.
 */
public class BeneficiaryApi extends StatusRequest {
    public static BeneficiaryApi instance;

    public BeneficiaryApi(Context context) {
        super(context);
    }

    /**
     * Lazily created once and shared; later Contexts are ignored.
     */
    public static BeneficiaryApi getInstance(Context context) {
        if (instance == null) {
            instance = new BeneficiaryApi(context);
        }
        return instance;
    }

    @Override
    protected void onReply(String statuscode, String status, JSONObject reply) throws JSONException {
        if (statuscode.equals("SUCCESS")) {
            // A SUCCESS reply must carry beneficiaryid; without it getString throws, and
            // StatusRequest reports ERROR instead of ADD.
            callback.onResult("ADD", reply.getString("beneficiaryid"));
        } else {
            callback.onResult(statuscode, status);
        }
    }

    public void sendRequest(PaymentResultListener callback, String url, Map<String, String> params) {
        post(callback, url, params);
    }
}
