/*
 * Lets the user pick an amount and a wallet, funds it through a payment flow, and reports the
 * verified outcome. onClick validates the amount, shows the progress dialog and calls
 * requestChecksum. requestChecksum POSTs the amount on a background thread to one of two
 * endpoints, chosen by upiIntent, and hands the reply to startUpiIntent or startPaytmTransaction.
 * These either launch a deep-link chooser or pass the reply's fields to the e_2 object. Every
 * later outcome, including onActivityResult, goes to verifyStatus. Its replies, and those of
 * refreshBalance, arrive in onResult because listener is this activity.
 */
package com.velvelor.paytm.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.velvelor.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import app.net.responses.OrderIdRequest;
import requests.TransactionRequest;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import je.PaymentResultListener;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import md.UserSession;

import org.json.JSONObject;

import sd.AppConstants;
import sd.LocalStore;
import sd.NetworkHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import yc.e_2;
import yc.f_2;

public class AddBalanceActivity extends AppCompatActivity implements View.OnClickListener, PaymentResultListener {
    public static final String TAG = AddBalanceActivity.class.getSimpleName();
    public Context context;
    public Toolbar toolbar;
    public UserSession session;
    public LocalStore localStore;
    public TextView errorInputAmount;
    public EditText inputAmount;
    public RadioGroup radioGroup;
    public RadioButton mainButton;
    public RadioButton dmrButton;
    /**
     * Sent to requestChecksum as the type query parameter; onCreate and the radio listener keep it
     * at "main" or "dmr".
     */
    public String walletType = "main";
    public String mode;
    /**
     * The value "1" selects both the checksum endpoint and the handler for its reply. onCreate
     * overwrites the default "0" with the EXTRA_UPI_INTENT extra whenever extras exist.
     */
    public String upiIntent = "0";
    /**
     * Set to this activity in onCreate, so replies to the status and balance requests come back
     * through onResult.
     */
    public PaymentResultListener listener;
    public ProgressDialog progressDialog;
    /**
     * The order being paid. It is set from the checksum or deep-link reply, and is used by
     * callbacks and by onActivityResult when they carry no order id of their own.
     */
    public String orderId = "0";

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Builds the URL from the session token, wallet type and mode, then returns at once while a
     * new thread performs the POST. The progress dialog shown by onClick is hidden by that thread,
     * or here if building the URL throws.
     */
    public void requestChecksum(final UserSession user, final String type, String mode, final String amount) {
        try {
            String url;
            if (upiIntent.equals("1")) {
                url = AppConstants.BASE_URL + "/paytmchecksumupiintent?" + AppConstants.PARAM_TOKEN + "=" + user.getToken() + "&format=json&type=" + type + "&mode=" + mode;
            } else {
                url = AppConstants.BASE_URL + "/paytmchecksum?" + AppConstants.PARAM_TOKEN + "=" + user.getToken() + "&format=json&type=" +type + "&mode=" + mode;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Gives this worker thread a message loop, so Toasts and handlers created
                        // by the reply handlers below can run on it.
                        Looper.prepare();
                        OkHttpClient client = new OkHttpClient();
                        client.setProtocols(Arrays.asList(Protocol.HTTP_1_1));
                        MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
                        // The amount is the only form field; the token, type and mode travel in
                        // the query string.
                        RequestBody body = RequestBody.create(mediaType, "TXN_AMOUNT=" + amount);

                        Request request = new Request.Builder()
                                .header("Content-Type", "application/x-www-form-urlencoded")
                                .url(url)
                                .post(body)
                                .build();
                        Response response = client.newCall(request).execute();
                        // The dialog is hidden before the body is read, so it closes even when
                        // reading or handling the reply fails.
                        hideProgress();
                        // the body can only be read once
                        String responseBody = response.body().string();
                        // Uses the same flag that chose the URL, so each reply reaches the parser
                        // for its own endpoint.
                        if (upiIntent.equals("1")) {
                            startUpiIntent(responseBody);
                        } else {
                            startPaytmTransaction(responseBody);
                        }

                        if (AppConstants.DEBUG)
                            Log.e("U", "=" + url);
                        if (AppConstants.DEBUG)Log.e("R", "=" + responseBody);
                        // Runs the loop prepared above, so messages queued on this thread are
                        // handled.
                        Looper.loop();
                    } catch (Exception e) {
                        hideProgress();
                        e.printStackTrace();
                    }

                }
            }).start();

        } catch (Exception e) {
            hideProgress();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
     e.printStackTrace();
        }
    }

    /**
     * Reports a payment outcome to the server. When offline it shows a dialog and sends nothing.
     * When online it shows the progress dialog, which onResult hides once the reply arrives.
     */
    public final void verifyStatus(String orderid, String responsestring) {
        try {
            if (NetworkHelper.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage(getString(R.string.msg_verifying_status));
                showProgress();
                String str = responsestring;
                // A null outcome is sent as the literal text "null", so the response parameter
                // always has a value.
                if (str == null) {
                    str = "null";
                }
                Map<String, String> params = new HashMap<String, String>();
                // URLEncoder turns spaces into '+': for order "12" and text "error_code 5msg x",
                // the URL is STATUS_URL + "12" + STATUS_RESPONSE_PARAM + "error_code+5msg+x".
                String url = AppConstants.STATUS_URL + orderid + AppConstants.STATUS_RESPONSE_PARAM + URLEncoder.encode(str, "UTF-8");
                OrderIdRequest.getInstance(context).sendRequest(listener, url, params);
            } else {
                new SweetAlertDialog(context, 3).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
         e.printStackTrace();
        }
    }

    /**
     * The isShowing check makes extra calls do nothing, which matters because both the worker
     * thread and onResult call this.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Every key is read with getString, so a reply missing any of the eleven fields throws a
     * JSONException before the e_2 object is used. The catch then shows the generic error dialog;
     * the Toast has already been shown by then.
     */
    public void startPaytmTransaction(final String response) {
        try {
            JSONObject responseObj = new JSONObject(response);

            Toast.makeText(context, R.string.msg_redirecting_to_paytm, Toast.LENGTH_LONG).show();
            e_2 paytmSdk = e_2.c();


            HashMap<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("MID", responseObj.getString("MID"));
            paramMap.put("ORDER_ID", responseObj.getString("ORDER_ID"));
            paramMap.put("CUST_ID", responseObj.getString("CUST_ID"));
            paramMap.put("MOBILE_NO", responseObj.getString("MOBILE_NO"));
            paramMap.put("EMAIL", responseObj.getString("EMAIL"));
            paramMap.put("CHANNEL_ID", responseObj.getString("CHANNEL_ID"));
            paramMap.put("TXN_AMOUNT", responseObj.getString("TXN_AMOUNT"));
            paramMap.put("WEBSITE", responseObj.getString("WEBSITE"));
            paramMap.put("INDUSTRY_TYPE_ID", responseObj.getString("INDUSTRY_TYPE_ID"));
            paramMap.put("CALLBACK_URL", responseObj.getString("CALLBACK_URL"));
            paramMap.put("CHECKSUMHASH", responseObj.getString("CHECKSUMHASH"));
            // Stored for the callbacks below that receive no order id.
            orderId = responseObj.getString("ORDER_ID");

            if (AppConstants.DEBUG)
                Log.e("paramMap", paramMap.toString());
            yc.d_2 paytmParams = new yc.d_2(paramMap);
            paytmSdk.g(paytmParams, null);
            // Every f_2 method ends in verifyStatus. Methods a, b, c, e and g send the stored
            // orderId with a fixed label or the given text. Methods d and f read the id from the
            // bundle's "ORDERID" key and send the whole bundle as text.
            paytmSdk.h(this, true, true, new f_2() {

                @Override
                public void a() {
                    verifyStatus(orderId, "onBackPressedCancelTransaction");

                }

                @Override
                public void b() {
                    verifyStatus(orderId, "networkNotAvailable");
                }

                @Override
                public void c(int errorCode, String message, String failingUrl) {
                    // The parts are joined without separators: errorCode 5, message "x" and URL
                    // "u" give "error_code 5msg xF_URL u".
                    verifyStatus(orderId, "error_code " + errorCode + "msg " + message + "F_URL " + failingUrl);

                }

                @Override
                public void d(String s, Bundle bundle) {
                    String id = bundle.getString("ORDERID");

                    verifyStatus(id, bundle.toString());


                }

                @Override
                public void e(String s) {
                    verifyStatus(orderId, s);

                }

                @Override
                public void f(Bundle bundle) {
                    String id = bundle.getString("ORDERID");
                    verifyStatus(id, bundle.toString());
                }

                @Override
                public void g(String s) {
                    verifyStatus(orderId, s);

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            new SweetAlertDialog(context, 1).setTitleText(getString(R.string.oops)).setContentText(AppConstants.MSG_GENERIC).show();
        }
    }

    /**
     * The keyboard is forced visible only when focus is actually granted. This overrides the
     * ALWAYS_HIDDEN mode set in onCreate.
     */
    public final void focusView(View v) {
        if (v.requestFocus()) {
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }




    /**
     * The isShowing check prevents a second show when the dialog is already up.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Launches a payment app only when statuscode is exactly "SUCCESS". A reply without statuscode
     * gets "" and one without status gets "0", so it produces a dialog titled "" with the text
     * "0".
     */
    public void startUpiIntent(String response) {
        try {

            JSONObject responseObj = new JSONObject(response);
            String statuscode = responseObj.has("statuscode") ? responseObj.getString("statuscode") : "";
            String status = responseObj.has("status") ? responseObj.getString("status") : "0";
            String paytmresponse = responseObj.has("paytmintent_response") ? responseObj.getString("paytmintent_response") : "";

            if (statuscode.equals("SUCCESS")) {
                if (responseObj.has("paytmintent_response")) {
                    // Each level is read as a string and parsed again: paytmintent_response, then
                    // its "body", then "deepLinkInfo". A missing level throws, and the catch shows
                    // the generic error dialog.
                    JSONObject intentResponse = new JSONObject(responseObj.getString("paytmintent_response"));
                    JSONObject body = new JSONObject(intentResponse.getString("body"));
                    JSONObject deepLinkInfo = new JSONObject(body.getString("deepLinkInfo"));



                  String deepLink = deepLinkInfo.has("deepLink") ? deepLinkInfo.getString("deepLink") : "upi://pay";

                   // Overwrites the stored order; a missing orderId makes later verifyStatus calls
                   // send "0".
                   orderId = deepLinkInfo.has("orderId") ? deepLinkInfo.getString("orderId") : "0";

                    if (deepLink.length() > 0) {
                        Intent upiPayIntent = new Intent();
                        upiPayIntent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(deepLink);
                        upiPayIntent.setData(uri);
                        Intent chooser = Intent.createChooser(upiPayIntent, "Pay with...");
                        // Request code 4400 brings the chooser's result back to onActivityResult.
                        startActivityForResult(chooser, 4400, null);
                    }
                }
            } else {
                new SweetAlertDialog(context, 3).setTitleText(statuscode)
                        .setContentText(status).show();
            }


        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            new SweetAlertDialog(context, 1).setTitleText(getString(R.string.oops)).setContentText(AppConstants.MSG_GENERIC).show();
        }

    }
    /**
     * Sends the stored username, password, session key and domain to BALANCE_URL, and the reply
     * arrives in onResult through listener. In this activity it runs after an "ORDERID" result.
     */
    public final void refreshBalance() {
        try {
            if (NetworkHelper.NetworkChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.PARAM_USERNAME, session.getUserName());
                params.put(AppConstants.PARAM_PASSWORD, session.getPassword());
                params.put(AppConstants.PARAM_SESSION_KEY, session.getSessionKey());
                params.put(AppConstants.PARAM_DOMAIN, session.getDomainName());
                params.put(AppConstants.PARAM_FORMAT, AppConstants.FORMAT_JSON);

                TransactionRequest.getInstance(context).send(listener,session.getUserName(),session.getPassword(), true, AppConstants.BALANCE_URL, params);
            } else {
                new SweetAlertDialog(context, 3).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Checks only that the trimmed text is non-empty. On failure it shows the error label and
     * moves focus to the field. Any exception also returns false, which blocks the payment.
     */
    public final boolean validateAmount() {
        try {
            String amount = inputAmount.getText().toString().trim();
            if (amount.length() < 1) {
                errorInputAmount.setText(getString(R.string.err_msg_rbl_amt));
                errorInputAmount.setVisibility(View.VISIBLE);
                focusView(inputAmount);
                return false;
            } else {
                errorInputAmount.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Any returned result triggers verifyStatus for the stored orderId, whether it comes from the
     * 4400 chooser or from another request. It passes the result's data string, or "null" when no
     * Intent comes back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (AppConstants.DEBUG)
                Log.e("Payment", requestCode + " resultCode = " + resultCode + " data = " + data);

            if (requestCode == 4400) {
                if (data != null) {
                    verifyStatus(orderId, data.getDataString());
                } else {
                    verifyStatus(orderId, "null");
                }
            } else {
                if (data != null) {
                    verifyStatus(orderId, data.getDataString());
                } else {
                    verifyStatus(orderId, "null");
                }
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
     e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly; the toolbar's back arrow routes here too.
        finish();
    }



    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {

                case R.id.five_hundred:
                    inputAmount.setText("500");
                    // Moves the cursor past the preset amount, so further typing appends to it.
                    inputAmount.setSelection(inputAmount.length());
                    break;
                case R.id.one_thousand:
                    inputAmount.setText("1000");
                    inputAmount.setSelection(inputAmount.length());
                    break;
                case R.id.two_thousand:
                    inputAmount.setText("2000");
                    inputAmount.setSelection(inputAmount.length());
                    break;
                case R.id.five_thousand:
                    inputAmount.setText("5000");
                    inputAmount.setSelection(inputAmount.length());
                    break;
                case R.id.ten_thousand:
                    inputAmount.setText("10000");
                    inputAmount.setSelection(inputAmount.length());
                    break;

                case R.id.twenty_thousand:
                    inputAmount.setText("20000");
                    inputAmount.setSelection(inputAmount.length());
                    break;

                // The dialog is shown before requestChecksum because that method returns as soon
                // as its thread starts; the thread hides it after the reply.
                case R.id.btn_add:
                    if (validateAmount()) {
                        if (NetworkHelper.NetworkChecker.isConnected(context)) {
                            String msg="";
                            // In UPI-intent mode a generic wait message is shown, otherwise the
                            // redirecting message.
                            if (upiIntent.equals("1")) {
                                msg= getString(R.string.please_wait);
                            } else {
                                msg=getString(R.string.msg_redirecting_to_paytm);
                            }
                            progressDialog.setMessage(msg);
                            showProgress();
                            requestChecksum(session, walletType, mode, inputAmount.getText().toString().trim());
                        } else {
                            new SweetAlertDialog(context, 3).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
     e.printStackTrace();
        }
    }

    /**
     * Wires the views, reads the mode and UPI-intent extras, and picks the starting wallet. The
     * mode must be read before the upiamount check below.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; focusView switches it to visible only after a failed
        // validation.
        this.getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_paddbal);
        context = this;
        listener = this;
        session = new UserSession(getApplicationContext());
        localStore = new LocalStore(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        // With this set, the back key cannot dismiss the dialog while a request is running.
        progressDialog.setCancelable(false);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.ADD_BALANCE_TITLE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // These values replace the field defaults; mode is later sent by requestChecksum
                // as a query parameter.
                mode = (String) extras.get(AppConstants.EXTRA_MODE);
                upiIntent = (String) extras.get(AppConstants.EXTRA_UPI_INTENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        inputAmount = findViewById(R.id.input_amount);

        errorInputAmount = findViewById(R.id.errorinputAmount);

        // The upiamount view is shown only in UPI mode.
        if (mode.equals(AppConstants.MODE_UPI)) {
        findViewById(R.id.upiamount).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.upiamount).setVisibility(View.GONE);

        }

        radioGroup = findViewById(R.id.radiogroupdmr);
        radioGroup.check(R.id.main);
        mainButton = findViewById(R.id.main);
        dmrButton = findViewById(R.id.dmr);
        mainButton.setText(AppConstants.MAIN_WALLET_LABEL);
        dmrButton.setText(AppConstants.DMR_WALLET_LABEL);

        // The dmr check runs second, so it wins when both wallets are disabled. Main "true" with
        // dmr "false" gives main. Main "false" with dmr "true" gives dmr. Both "false" gives main.
        // Both "true" keeps main, checked on the earlier line.
        if (session.getMainWalletEnabled().equals("true")) {
            mainButton.setVisibility(View.VISIBLE);
        } else {
            mainButton.setVisibility(View.INVISIBLE);
            radioGroup.check(R.id.dmr); walletType = "dmr";
        }
        if (session.getDmrWalletEnabled().equals("true")) {
            dmrButton.setVisibility(View.VISIBLE);
        } else {
            dmrButton.setVisibility(View.INVISIBLE);
            radioGroup.check(R.id.main); walletType = "main";
        }

        // With both wallets off, the selector is hidden and walletType stays "main".
        if (session.getMainWalletEnabled().equals("false") && session.getDmrWalletEnabled().equals("false")) {
            findViewById(R.id.dmr_view).setVisibility(View.GONE);
        }
        // Keeps walletType in step with the visible choice for the next requestChecksum.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                if (id == R.id.main) {
                    walletType = "main";

                } else if (id == R.id.dmr) {
                    walletType = "dmr";

                }
            }
        });

        // All preset buttons and btn_add share this activity's onClick.
        findViewById(R.id.five_hundred).setOnClickListener(this);
        findViewById(R.id.one_thousand).setOnClickListener(this);
        findViewById(R.id.two_thousand).setOnClickListener(this);
        findViewById(R.id.five_thousand).setOnClickListener(this);
        findViewById(R.id.ten_thousand).setOnClickListener(this);
        findViewById(R.id.twenty_thousand).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);

    }


    /**
     * Hides the progress dialog first, because verifyStatus showed it. "ORDERID" refreshes the
     * balance, thanks the user and clears the field. "SUCCESS" notifies
     * AppConstants.balanceListener if one is set. "PENDING" shows a dialog and clears the field.
     * Any other code, including "FAILED", shows a type 1 dialog titled with the code.
     */
    @Override
    public void onResult(String code, String message) {
        try {
            hideProgress();
            if (code.equals("ORDERID")) {
                refreshBalance();
                new SweetAlertDialog(context, 2).setTitleText(getString(R.string.thank_you)).setContentText(message).show();
                inputAmount.setText("");
            } else if (code.equals("SUCCESS")) {
                if (AppConstants.balanceListener!=null)
                AppConstants.balanceListener.refresh(session,null,"","");
            } else if (code.equals("PENDING")) {
                new SweetAlertDialog(context, 2).setTitleText(code).setContentText(message).show();
                inputAmount.setText("");

            } else if (code.equals("FAILED")) {
                new SweetAlertDialog(context, 1).setTitleText(code).setContentText(message).show();

            } else {
                new SweetAlertDialog(context, 1).setTitleText(code).setContentText(message).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
     e.printStackTrace();
        }

    }
}
