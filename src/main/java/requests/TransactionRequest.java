package requests;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import je.PaymentResultListener;
import le.StatusRequest;
import md.UserSession;

/**
 * Fetches the wallet balances. On SUCCESS they are stored in the UserSession and "SUCCESS" is
 * reported; other statuscodes are passed on with the status. The login travels in the params.
 */
public class TransactionRequest extends StatusRequest {
    public static TransactionRequest instance;
    public Context context;

    public TransactionRequest(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The first call creates the instance, and its context is the one kept for UserSession; later
     * contexts are ignored.
     */
    public static TransactionRequest getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionRequest(context);
        }
        return instance;
    }

    @Override
    protected void onReply(String statuscode, String status, JSONObject reply) throws JSONException {
        // Balances are saved before the callback, so a listener reading the session in onResult
        // already sees them.
        if (statuscode.equals("SUCCESS")) {
            // getString throws if balance or dmrbalance is missing, and the callback below is then
            // not reached.
            new UserSession(context).setBalances(reply.getString("balance"), reply.getString("dmrbalance"));
        }
        callback.onResult(statuscode, status);
    }

    /**
     * Only url and params reach post, so the login must already be in params.
     */
    public void send(PaymentResultListener callback, String userName, String password, boolean flag, String url,
                     Map<String, String> params) {
        post(callback, url, params);
    }
}
