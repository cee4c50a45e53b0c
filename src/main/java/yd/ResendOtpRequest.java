package yd;

import android.content.Context;

import java.util.Map;

import je.PaymentResultListener;
import le.StatusRequest;

/**
 * Asks for a new one-time code for a refund and passes the statuscode ("OTP") and status on.
 */
public class ResendOtpRequest extends StatusRequest {
    public static ResendOtpRequest instance;

    public ResendOtpRequest(Context context) {
        super(context);
    }

    /**
     * The first caller's context is kept for the life of the process, and a context passed later
     * is ignored.
     */
    public static ResendOtpRequest getInstance(Context context) {
        if (instance == null) {
            instance = new ResendOtpRequest(context);
        }
        return instance;
    }

    /**
     * Posts params to url unchanged and adds nothing of its own.
     */
    public void send(PaymentResultListener callback, String url, Map<String, String> params) {
        post(callback, url, params);
    }
}
