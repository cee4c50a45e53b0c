/*
 * Lets the user enter a one-time code for the customer number held in UserSession, or ask for a
 * new code. The verify button checks that the field is not empty and sends the user id, customer
 * number, session token and code through OtpVerifyRequest; the resend button sends the user id and
 * customer number through OtcResendRequest. Both replies arrive in onResult with this activity as
 * the listener. A "0" reply shows a success dialog, and confirming it submits the stored customer
 * number to the customer-validate URL through sendCustomerRequest; that reply comes back into the
 * same onResult, where "00" opens AddBeneMain and closes this screen.
 */
package com.velvelor.ekodmr.eko;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.velvelor.R;

import java.util.HashMap;
import java.util.Map;

import androidx.appcompat.app.AppCompatActivity;

import je.PaymentResultListener;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import md.UserSession;

import sd.AppConstants;
import sd.NetworkHelper;

import yd.NumberSubmitRequest;
import yd.OtcResendRequest;
import yd.OtpVerifyRequest;

public class OTCActivity extends AppCompatActivity implements View.OnClickListener, PaymentResultListener {

    /**
     * Filled from the intent extra EXTRA_OTC_REFERENCE in onCreate, and left null when the intent
     * carries no extras.
     */
    public String referenceId;
    public final static String logTag = OTCActivity.class.getSimpleName();
    public Context context;
    public UserSession sessionPrefs;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public PaymentResultListener responseListener;
    /**
     * Non-cancelable, and shared by all three requests; onResult hides it whichever request
     * replied.
     */
    public ProgressDialog progressDialog;
    public TextInputLayout otcLayout;
    public EditText otcField;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; focusView switches it to always visible when validation
        // fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_otc);
        context = this;
        responseListener = this;
        sessionPrefs = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.otc));
        setSupportActionBar(toolbar);
        // Sets the back arrow drawable by hand; tapping it runs onBackPressed through the listener
        // below.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        otcLayout = findViewById(R.id.input_layout_otc);
        otcField = findViewById(R.id.input_otc);

        Bundle bundle = null;
        try {
            // The cast runs only when extras exist, and a wrong type is caught and printed, so the
            // screen still opens.
            if (getIntent().getExtras() != null) {
                bundle = getIntent().getExtras();
                referenceId = (String) bundle.get(AppConstants.EXTRA_OTC_REFERENCE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.btn_otc).setOnClickListener(this);
        findViewById(R.id.re_otc).setOnClickListener(this);
    }

    /**
     * Sends the same three values to the same validate URL as the entry screen, but the reply
     * comes back here, where "00" opens AddBeneMain and finishes this activity. On this screen it
     * is reached only through submitNumberFor, after the user confirms a successful verification.
     */
    public final void sendCustomerRequest(final String customerNumber) {
        try {
            if (NetworkHelper.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage(AppConstants.PROGRESS_MESSAGE);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_USER_ID, sessionPrefs.getUserId());
                params.put(AppConstants.KEY_CUSTOMER_NUMBER, customerNumber);
                params.put(AppConstants.KEY_DEVICE, AppConstants.VALUE_DEVICE_APP);
                // The reply goes to this activity's onResult, which hides the progress dialog.
                NumberSubmitRequest.getInstance(context).send(responseListener, AppConstants.URL_CUSTOMER_VALIDATE, params);
            } else {
                new SweetAlertDialog(context, 3)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Sends the code with the customer number and session token taken from UserSession, not from
     * this screen's fields, so both must already be stored.
     */
    public final void verifyOtp(final String otp) {
        try {
            if (NetworkHelper.NetworkChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage("Otc verification...");
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_USER_ID, sessionPrefs.getUserId());
                params.put(AppConstants.KEY_CUSTOMER_NUMBER, sessionPrefs.getCustomerNumber());
                params.put(AppConstants.KEY_SESSION_TOKEN, sessionPrefs.getSessionToken());
                params.put(AppConstants.KEY_OTP, otp);
                params.put(AppConstants.KEY_DEVICE, AppConstants.VALUE_DEVICE_APP);
                // Both this request and resendOtp pass responseListener, so their replies arrive
                // in the same onResult.
                OtpVerifyRequest.getInstance(getApplicationContext()).send(responseListener, AppConstants.URL_OTC_VERIFY, params);
            } else {
                // When offline the progress dialog has not been shown, so only the alert appears.
                new SweetAlertDialog(context, 3)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Asks for a new code using only the user id, customer number and device marker. The reply
     * normally comes back with the "OTP" result, whose dialog just closes.
     */
    public final void resendOtp() {
        try {
            if (NetworkHelper.NetworkChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage("Please wait....");
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_USER_ID, sessionPrefs.getUserId());
                params.put(AppConstants.KEY_CUSTOMER_NUMBER, sessionPrefs.getCustomerNumber());
                params.put(AppConstants.KEY_DEVICE, AppConstants.VALUE_DEVICE_APP);
                OtcResendRequest.getInstance(context).send(responseListener, AppConstants.URL_OTC_RESEND, params);
            } else {
                new SweetAlertDialog(context, 3)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Switches the keyboard to always visible only when the field accepted focus.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The guard keeps a second request from showing the dialog twice.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Only emptiness is checked: a trimmed length of 0 sets the hint text as the error and focuses
     * the field, and any non-empty code passes and clears the error. An exception counts as a
     * failure.
     */
    public final boolean validateOtc() {
        try {
            if (otcField.getText().toString().trim().length() < 1) {
                otcLayout.setError(getString(R.string.hint_otc));
                focusView(otcField);
                return false;
            } else {
                otcLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_otc:
                    if (validateOtc()) {
                        // The code is trimmed before sending, so a code typed with trailing spaces
                        // is sent without them.
                        verifyOtp(otcField.getText().toString().trim());
                    }
                    break;
                case R.id.re_otc:
                    resendOtp();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onResult(final String result, final String message) {
        try {
            hideProgress();
            // On "0" nothing happens until the user confirms the dialog; only then is the customer
            // number sent again, and that reply re-enters this method.
            if (result.equals("0")) {
                new SweetAlertDialog(context, 2)
                        .setTitleText(context.getResources().getString(R.string.success))
                        .setContentText(message)
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dlg) {
                                dlg.dismiss();
                                OTCActivity activity = OTCActivity.this;
                                // The anonymous listener reaches the activity's members through
                                // the two static helpers below, passing OTCActivity.this
                                // explicitly.
                                submitNumberFor(activity, getSessionPrefs(activity).getCustomerNumber());
                            }
                        }).show();
            } else if (result.equals("00")) {
                // Finishing removes this screen, so pressing back on AddBeneMain does not return
                // to code entry.
                startActivity(new Intent(context, AddBeneMain.class));
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                ((Activity) context).finish();
            } else if (result.equals("OTP")) {
                // The resend reply only shows the server message; its dialog just dismisses itself
                // and leaves the user on this screen.
                new SweetAlertDialog(context, 2)
                        .setTitleText(context.getResources().getString(R.string.success))
                        .setContentText(message)
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dlg) {
                                dlg.dismiss();
                            }
                        }).show();
            } else if (result.equals("ERROR")) {
                // Both remaining branches show the server message in the same alert.
                new SweetAlertDialog(context, 3)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(context, 3)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns the activity's UserSession, and is used by the confirm listener above.
     */
    public static UserSession getSessionPrefs(OTCActivity otcActivity) {
        return otcActivity.sessionPrefs;
    }

    /**
     * Forwards to sendCustomerRequest on the given activity.
     */
    public static void submitNumberFor(OTCActivity otcActivity, String customerNumber) {
        otcActivity.sendCustomerRequest(customerNumber);
    }
}
