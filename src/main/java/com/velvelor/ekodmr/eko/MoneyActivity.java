/*
 * Shows the money-transfer entry screen, with a customer number field, the current balance, a
 * scrolling notice and a message taken from AppState, and sends the validated number to the
 * customer-validate URL. A tap on the validate button runs validateCustomerNumber, stores the
 * trimmed number in UserSession, sends it through NumberSubmitRequest with this activity as the
 * PaymentResultListener, and clears the field. The reply arrives in onResult, which hides the
 * progress dialog and picks the next screen from the result code and AppState.beneficiaries. As an
 * ApiClient the activity also receives refresh calls through the static
 * AppConstants.balanceListener slot, and each one redraws the balance line.
 */
package com.velvelor.ekodmr.eko;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.velvelor.R;

import java.util.HashMap;
import java.util.Map;

import androidx.appcompat.app.AppCompatActivity;

import je.ApiClient;
import je.PaymentResultListener;

import model.TicketRecord;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import md.UserSession;

import qf.AppState;

import sd.AppConstants;
import sd.LocalStore;
import sd.NetworkHelper;

import yd.NumberSubmitRequest;

/**
 * One instance acts as the click handler for the validate button, as the listener for the validate
 * reply, and as the balance listener registered in onCreate.
 */
public class MoneyActivity extends AppCompatActivity implements View.OnClickListener, PaymentResultListener, ApiClient {

    public final static String logTag = MoneyActivity.class.getSimpleName();
    public Context context;
    public LocalStore sessionManager;
    public UserSession preferences;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Both listener fields are set to this activity in onCreate, so network replies and balance
     * refreshes come back to this screen.
     */
    public PaymentResultListener responseListener;
    public ApiClient balanceListener;
    /**
     * Made non-cancelable in onCreate, so the user cannot dismiss it while a request is in flight;
     * showProgress opens it and onResult closes it.
     */
    public ProgressDialog progressDialog;
    public TextInputLayout customerNumberLayout;
    public EditText customerNumberField;


    public TextView marqueeText, balanceView, ekoMessageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the keyboard stays hidden when the
        // screen first opens; focusView later switches it to always visible after a failed
        // validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ek);
        context = this;
        responseListener = this;
        balanceListener = this;
        preferences = new UserSession(context);
        sessionManager = new LocalStore(context);
        // Registered in a static slot so balance updates reach this screen. The latest instance
        // created overwrites the earlier one; onDestroy empties the slot it still holds.
        AppConstants.balanceListener = balanceListener;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(preferences.getAppTitle());
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // getSupportActionBar only returns the toolbar's action bar after setSupportActionBar has
        // run above, so these two calls must keep this order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        coordinatorLayout = findViewById(R.id.coordinator);
        marqueeText = findViewById(R.id.marqueetext);
        // A TextView scrolls as a marquee only while it is single-line and selected, which is why
        // setSelected(true) follows the text.
        marqueeText.setSingleLine(true);
        // Html.fromHtml renders any markup tags in the stored notice instead of showing them as
        // raw text.
        marqueeText.setText(Html.fromHtml(preferences.getMarqueeText()));
        marqueeText.setSelected(true);
        customerNumberLayout = findViewById(R.id.input_layout_customernumber);
        customerNumberField = findViewById(R.id.customer_no);
        balanceView = findViewById(R.id.dmr);
        // The flag is compared with the string "true", and any other value falls through to the
        // fallback balance. Example: a balance of 1500 shows as the currency symbol, the separator
        // and "1500.0", because Double.toString always prints a decimal part.
        if (preferences.getBalanceVisibility().equals("true")) {
            balanceView.setText(AppConstants.CURRENCY_SYMBOL + AppConstants.CURRENCY_SEPARATOR + Double.valueOf(preferences.getBalance()).toString());
        } else {
            balanceView.setText(AppConstants.CURRENCY_SYMBOL + AppConstants.CURRENCY_SEPARATOR + Double.valueOf(preferences.getFallbackBalance()).toString());
        }
        ekoMessageView = findViewById(R.id.ekomsg);
        // AppState.ekoMessage is read without a null check, so it has to be filled before this
        // screen starts.
        ekoMessageView.setText(AppState.ekoMessage.getMessage());
        findViewById(R.id.validate).setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The slot is cleared only if it still points at this instance, so a newer screen that
        // registered itself since keeps receiving refreshes.
        if (AppConstants.balanceListener == this) {
            AppConstants.balanceListener = null;
        }
    }

    /**
     * Shows the progress dialog before sending; onResult hides it. When offline no request
     * is sent, and a dialog reports the lost connection instead.
     */
    public final void sendCustomerRequest(final String customerNumber) {
        try {
            if (NetworkHelper.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage(AppConstants.PROGRESS_MESSAGE);
                showProgress();
                // The request carries three values: the stored user id, the number just validated,
                // and the fixed device marker.
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_USER_ID, preferences.getUserId());
                params.put(AppConstants.KEY_CUSTOMER_NUMBER, customerNumber);
                params.put(AppConstants.KEY_DEVICE, AppConstants.VALUE_DEVICE_APP);
                // The reply goes to responseListener, which is this activity, so it lands in
                // onResult below, and onResult closes the progress dialog.
                NumberSubmitRequest.getInstance(context).send(responseListener, AppConstants.URL_CUSTOMER_VALIDATE, params);
            } else {
                // No progress dialog has been opened on this path, so nothing is left to hide.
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




    /**
     * The isShowing guard lets onResult call this even when no dialog is open.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The keyboard is switched to always visible only when the view actually accepted focus.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The guard stops a second show call from stacking the dialog when two requests start back to
     * back.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }






    /**
     * The trimmed length decides the outcome: 0 characters gives the empty-number error, 1 to 9
     * characters give the second error, and 10 or more pass and clear any error. Example: " 98765
     * 4321 " trims to "98765 4321", which is 10 characters and passes. Only the ends are trimmed
     * and any character counts. An exception also returns false.
     */
    public final boolean validateCustomerNumber() {
        try {
            if (customerNumberField.getText().toString().trim().length() < 1) {
                customerNumberLayout.setError(getString(R.string.err_msg_cust_number));
                focusView(customerNumberField);
                return false;
            } else if (customerNumberField.getText().toString().trim().length() <= 9) {
                customerNumberLayout.setError(getString(R.string.err_msg_cust_numberp));
                focusView(customerNumberField);
                return false;
            } else {
                // Turning the error off removes error text left over from an earlier failed
                // attempt.
                customerNumberLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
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

                case R.id.validate:
                    try {
                        if (validateCustomerNumber()) {
                            // The number is stored before the request goes out. The field is
                            // cleared right after send returns, not after the reply arrives.
                            preferences.storeCustomerNumber(customerNumberField.getText().toString().trim());
                            sendCustomerRequest(customerNumberField.getText().toString().trim());
                            customerNumberField.setText("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(logTag);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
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
            // "463" opens CreateCustomerActivity, and "00" consults the beneficiary list. "ERROR"
            // and every other code show the server message in an alert.
            if (result.equals("463")) {
                startActivity(new Intent(context, CreateCustomerActivity.class));
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (result.equals("00")) {
                // message must equal "true" for the beneficiary list to be scanned. An
                // empty list or any other flag goes straight to AddBeneMain.
                if (AppState.beneficiaries.size() > 0 && message.equals("true")) {
                    // The first entry with status "9" decides the next screen; none found means no navigation
                    for (int i = 0; i < AppState.beneficiaries.size(); i++) {
                        // Example: for entries with status "1", then status "9" with code "0",
                        // then status "9" with code "5", the second entry decides and
                        // CreateCustomerActivity opens; the break stops the third from also
                        // starting a screen.
                        if (AppState.beneficiaries.get(i).getStatus().equals("9")) {
                            if (AppState.beneficiaries.get(i).getCode().equals("0")) {
                                startActivity(new Intent(context, CreateCustomerActivity.class));
                                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            } else {
                                startActivity(new Intent(context, AddBeneMain.class));
                                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            }
                            break;
                        }
                    }
                } else {
                    startActivity(new Intent(context, AddBeneMain.class));
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                }
            } else if (result.equals("ERROR")) {
                // Both remaining branches show the same alert with the message from the reply.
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
     * The passed session is used only when the ticket is also non-null; otherwise this screen's
     * own UserSession supplies the values. The result and message arguments are not read. The text
     * is formatted the same way as in onCreate.
     */
    @Override
    public void refresh(final UserSession session, final TicketRecord ticket, final String result, final String message) {
        if (session != null && ticket != null) {
            if (session.getBalanceVisibility().equals("true")) {
                balanceView.setText(AppConstants.CURRENCY_SYMBOL + AppConstants.CURRENCY_SEPARATOR + Double.valueOf(session.getBalance()).toString());
            } else {
                balanceView.setText(AppConstants.CURRENCY_SYMBOL + AppConstants.CURRENCY_SEPARATOR + Double.valueOf(session.getFallbackBalance()).toString());
            }
        } else {
            if (preferences.getBalanceVisibility().equals("true")) {
                balanceView.setText(AppConstants.CURRENCY_SYMBOL + AppConstants.CURRENCY_SEPARATOR + Double.valueOf(preferences.getBalance()).toString());
            } else {
                balanceView.setText(AppConstants.CURRENCY_SYMBOL + AppConstants.CURRENCY_SEPARATOR + Double.valueOf(preferences.getFallbackBalance()).toString());
            }
        }
    }
}
