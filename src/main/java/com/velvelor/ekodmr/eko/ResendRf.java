/*
 * Handles the one-time code step for a refund. The reference id and a token are read from the
 * intent extras. The verify button checks that the field is not empty and sends the user id,
 * reference id, code and a resend flag through ResendVerifyRequest, while the resend button sends
 * the user id and reference id through ResendOtpRequest; both replies arrive in onResult. A "0"
 * reply shows a success dialog, and confirming it opens AddBeneMain and finishes this screen.
 * "OTP" shows the server message as a success, and every other code shows it as an error.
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

import yd.ResendOtpRequest;
import yd.ResendVerifyRequest;

public class ResendRf extends AppCompatActivity implements View.OnClickListener, PaymentResultListener {

    /**
     * The "0" default holds only when the intent has no extras; when extras exist but lack the
     * key, the assignment in onCreate sets this field to null.
     */
    public String referenceId = "0";
    public final static String logTag = ResendRf.class.getSimpleName();
    public Context context;
    public UserSession sessionPrefs;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public PaymentResultListener responseListener;
    /**
     * Non-cancelable; shown before either request and hidden at the start of onResult.
     */
    public ProgressDialog progressDialog;
    public TextInputLayout otpLayout;
    public EditText otpField;
    public String extraToken = "";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_reotp);
        context = this;
        responseListener = this;
        sessionPrefs = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.ek_refund));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The layout reuses the same field ids as the code screen of the customer flow.
        otpLayout = findViewById(R.id.input_layout_otc);
        otpField = findViewById(R.id.input_otc);

        Bundle bundle = null;
        try {
            // Both values are read in one try block, so a wrong type for the reference id also
            // leaves the token at its empty default.
            if (getIntent().getExtras() != null) {
                bundle = getIntent().getExtras();
                referenceId = (String) bundle.get(AppConstants.EXTRA_REFERENCE_ID);
                extraToken = (String) bundle.get(AppConstants.EXTRA_TOKEN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.btn_otc).setOnClickListener(this);
        findViewById(R.id.re_otc).setOnClickListener(this);
    }


    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The reference id passed along is whatever onCreate read from the intent, or "0" when there
     * were no extras.
     */
    public final void verifyOtp(final String otp) {
        try {
            if (NetworkHelper.NetworkChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage("Please wait....");
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_USER_ID, sessionPrefs.getUserId());
                params.put(AppConstants.KEY_REFERENCE_ID, referenceId);
                params.put(AppConstants.KEY_OTP, otp);
                // The constant "1" is sent under KEY_RESEND_FLAG on every verify call from this
                // screen.
                params.put(AppConstants.KEY_RESEND_FLAG, "1");
                params.put(AppConstants.KEY_DEVICE, AppConstants.VALUE_DEVICE_APP);
                ResendVerifyRequest.getInstance(getApplicationContext()).send(responseListener, AppConstants.URL_RESEND_VERIFY, params);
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
     * Unlike verifyOtp, no code or flag is sent, only the user id, reference id and device marker.
     */
    public final void resendOtp() {
        try {
            if (NetworkHelper.NetworkChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage("Please wait....");
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_USER_ID, sessionPrefs.getUserId());
                params.put(AppConstants.KEY_REFERENCE_ID, referenceId);
                params.put(AppConstants.KEY_DEVICE, AppConstants.VALUE_DEVICE_APP);
                ResendOtpRequest.getInstance(context).send(responseListener, AppConstants.URL_RESEND_OTP, params);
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
     * The keyboard is switched to always visible only if focus was granted.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The guard prevents a double show when requests overlap.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * A trimmed length of 0 fails with the hint text as the error. Any non-empty value passes and
     * clears the error, and an exception returns false.
     */
    public final boolean validateOtp() {
        try {
            if (otpField.getText().toString().trim().length() < 1) {
                otpLayout.setError(getString(R.string.hint_otp));
                focusView(otpField);
                return false;
            } else {
                otpLayout.setErrorEnabled(false);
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
                    if (validateOtp()) {
                        // The field is not cleared after sending, so a failed verification leaves
                        // the code in place to edit and retry.
                        verifyOtp(otpField.getText().toString().trim());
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
            // Navigation waits for the confirm tap; finishing afterwards removes this screen from
            // the back stack.
            if (result.equals("0")) {
                new SweetAlertDialog(context, 2)
                        .setTitleText(context.getResources().getString(R.string.success))
                        .setContentText(message)
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dlg) {
                                dlg.dismiss();
                                startActivity(new Intent(context, AddBeneMain.class));
                                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                ((Activity) context).finish();
                            }
                        }).show();
            } else if (result.equals("OTP")) {
                // This dialog has no confirm listener, so the user stays on this screen to enter
                // the new code.
                new SweetAlertDialog(context, 2)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message)
                        .show();
            }
            else if (result.equals("ERROR")) {
                // The two remaining branches both show the server message in the same error alert.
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


}
