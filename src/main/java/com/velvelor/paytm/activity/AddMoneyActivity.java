/*
 * Shows the add-money screen: the user's name, main balance, an optional DMR balance and the
 * charge for each payment mode, all read from the stored UserSession. onCreate fills these views
 * and then calls submitAddMoneyRequest, which shows a progress dialog and asks the server for the
 * payment modes. The reply comes back through onResult, which hides the dialog and, on success,
 * re-reads the charges from the session. Tapping a mode row opens AddBalanceActivity, and tapping
 * a report row opens a fund-received screen. While the screen is alive it is registered in
 * AppConstants.balanceListener, so refresh can rewrite both balance lines.
 */
package com.velvelor.paytm.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.velvelor.R;
import com.velvelor.activity.DMRFundReceivedActivity;
import com.velvelor.activity.FundReceivedActivity;

import app.net.responses.PaymentModesRequest;

import java.util.HashMap;
import java.util.Map;

import je.ApiClient;
import je.PaymentResultListener;

import md.UserSession;

import model.TicketRecord;

import cn.pedant.SweetAlert.SweetAlertDialog;

import sd.AppConstants;
import sd.LocalStore;
import sd.NetworkHelper;

/**
 * The activity is its own click handler, the callback for the payment-modes request (onResult) and
 * the balance listener (refresh).
 */
public class AddMoneyActivity extends AppCompatActivity
        implements View.OnClickListener, PaymentResultListener, ApiClient {

    /**
     * Passed to the Crashlytics log before each recorded exception, so reports show which screen
     * failed.
     */
    public static final String logTag = AddMoneyActivity.class.getSimpleName();
    public Toolbar toolbar;
    public Context context;
    public LocalStore appPrefs;
    public UserSession userPrefs;
    /**
     * Both listener fields point at this activity; paymentListener is the callback passed with the
     * payment-modes request.
     */
    public PaymentResultListener paymentListener;
    public ApiClient balanceListener;
    public ProgressDialog progressDialog;
    //@formatter:off
    public TextView
            balanceCurrentView, dmrCurrentView, listNameView, mainTextView, dmrTextView,
            chargeUpiView, chargeDcupiView, chargeCcwalletView, chargeNetbankingView,
            mainReportView, dmrReportView;
    //@formatter:on

    static {
        // Runs once when the class loads, before any instance inflates its layout, so AppCompat
        // can load vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Back only closes this screen; the toolbar arrow also calls this method.
     */
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_paddmoney);
        // The context field is the activity itself, which is why onClick can cast it to Activity.
        context = this;
        paymentListener = this;
        balanceListener = this;
        // Registers this screen as the shared balance listener so balance updates can reach it; the
        // reference stays until something else overwrites it or this screen is destroyed.
        AppConstants.balanceListener = this;
        userPrefs = new UserSession(getApplicationContext());
        appPrefs = new LocalStore(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        // The dialog can't be cancelled, so it stays up while the request is in flight until
        // onResult hides it.
        progressDialog.setCancelable(false);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.TITLE_ADD_MONEY);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        listNameView = (TextView) findViewById(R.id.list_name);
        listNameView.setText(userPrefs.getUserName());

        //===== MAIN BALANCE HEADING =====
        mainTextView = (TextView) findViewById(R.id.main_text);
        mainTextView.setText(AppConstants.LABEL_MAIN_BALANCE);
        balanceCurrentView = (TextView) findViewById(R.id.bal_current);
        // The balance starts from the value already stored in the session; refresh rewrites it
        // later.
        balanceCurrentView.setText(
                AppConstants.LABEL_BALANCE_PREFIX + userPrefs.getMainBalance()
        );
        //===== DMR BALANCE HEADING =====
        dmrTextView = (TextView) findViewById(R.id.dmr_text);
        dmrCurrentView = (TextView) findViewById(R.id.dmr_current);
        // Only the exact string "true" shows the DMR divider, label and amount; any other value
        // hides all three.
        if (userPrefs.getDmrEnabled().equals("true")) {
            dmrTextView.setText(AppConstants.LABEL_DMR);
            findViewById(R.id.view).setVisibility(View.VISIBLE);
            findViewById(R.id.dmrtext).setVisibility(View.VISIBLE);
            dmrCurrentView.setVisibility(View.VISIBLE);
            dmrCurrentView.setText(
                    AppConstants.LABEL_BALANCE_PREFIX + userPrefs.getDmrBalance()
            );
        } else {
            findViewById(R.id.view).setVisibility(View.GONE);
            findViewById(R.id.dmrtext).setVisibility(View.GONE);
            dmrCurrentView.setVisibility(View.GONE);
        }

        //===== ALL AVAILABLE PAYMENT MODES =====
        submitAddMoneyRequest();
        chargeUpiView = (TextView) findViewById(R.id.charge_upi);
        chargeUpiView.setText(
                AppConstants.LABEL_CHARGE_PREFIX + userPrefs.getUpiCharge()
        );
        // The DC-UPI row reads getUpiCharge, so it shows the same value as the UPI row.
        chargeDcupiView = (TextView) findViewById(R.id.charge_dcupi);
        chargeDcupiView.setText(
                AppConstants.LABEL_CHARGE_PREFIX + userPrefs.getUpiCharge()
        );
        chargeCcwalletView = (TextView) findViewById(R.id.charge_ccwallet);
        chargeCcwalletView.setText(
                AppConstants.LABEL_CHARGE_PREFIX + userPrefs.getCcwalletCharge()
        );
        chargeNetbankingView = (TextView) findViewById(R.id.charge_netbanking);
        chargeNetbankingView.setText(
                AppConstants.LABEL_CHARGE_PREFIX + userPrefs.getNetbankingCharge()
        );

        //===== ALL USER PAYMENT REPORTS =====
        mainReportView = (TextView) findViewById(R.id.main_report);
        mainReportView.setText(AppConstants.LABEL_MAIN_REPORT);
        dmrReportView = (TextView) findViewById(R.id.dmr_report);
        dmrReportView.setText(AppConstants.LABEL_DMR_REPORT);
        //===== ADD BALANCE MODES TOUCH EVENT =====
        findViewById(R.id.upi).setOnClickListener(this);
        findViewById(R.id.dcupi).setOnClickListener(this);
        findViewById(R.id.ccwallet).setOnClickListener(this);
        findViewById(R.id.netbanking).setOnClickListener(this);
        //===== USER PAYMENT REPORTS TOUCH EVENT =====
        findViewById(R.id.report_main).setOnClickListener(this);
        findViewById(R.id.report_dmr).setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared reference only if it still points here, so a screen that registered
        // later keeps its registration.
        if (AppConstants.balanceListener == this) {
            AppConstants.balanceListener = null;
        }
    }

    /**
     * Each mode opens AddBalanceActivity with amount "0"; the UPI row opens it with the UPI
     * intent on.
     */
    public void onClick(View v) {
        try {
            Intent intent;
            switch (v.getId()) {
                // All four mode rows pass their mode under EXTRA_MODE; only UPI sends "1" as the
                // UPI-intent extra, and the other three send "0".
                case R.id.upi:
                    intent = new Intent(context, AddBalanceActivity.class);
                    intent.putExtra(AppConstants.EXTRA_MODE, AppConstants.MODE_UPI);
                    intent.putExtra(AppConstants.EXTRA_UPI_INTENT, "1");
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(
                            R.anim.slide_right, R.anim.abc_anim);
                    break;
                case R.id.dcupi:
                    intent = new Intent(context, AddBalanceActivity.class);
                    intent.putExtra(AppConstants.EXTRA_MODE, AppConstants.MODE_DCUPI);
                    intent.putExtra(AppConstants.EXTRA_UPI_INTENT, "0");
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(
                            R.anim.slide_right, R.anim.abc_anim);
                    break;
                case R.id.ccwallet:
                    intent = new Intent(context, AddBalanceActivity.class);
                    intent.putExtra(AppConstants.EXTRA_MODE, AppConstants.MODE_CCWALLET);
                    intent.putExtra(AppConstants.EXTRA_UPI_INTENT, "0");
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(
                            R.anim.slide_right, R.anim.abc_anim);
                    break;
                case R.id.netbanking:
                    intent = new Intent(context, AddBalanceActivity.class);
                    intent.putExtra(AppConstants.EXTRA_MODE, AppConstants.MODE_NETBANKING);
                    intent.putExtra(AppConstants.EXTRA_UPI_INTENT, "0");
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(
                            R.anim.slide_right, R.anim.abc_anim);
                    break;
                // The report rows reuse the EXTRA_MODE key but pass "true" instead of a payment
                // mode.
                case R.id.report_main:
                    intent = new Intent(context, FundReceivedActivity.class);
                    intent.putExtra(AppConstants.EXTRA_MODE, "true");
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(
                            R.anim.slide_right, R.anim.abc_anim);
                    break;
                case R.id.report_dmr:
                    intent = new Intent(context, DMRFundReceivedActivity.class);
                    intent.putExtra(AppConstants.EXTRA_MODE, "true");
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(
                            R.anim.slide_right, R.anim.abc_anim);
                    break;
            }
        } catch (Exception e) {
            // If the launch throws, the error is logged and recorded, and the user stays on this
            // screen.
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String status, String message) {
        try {
            // The dialog is dismissed before the status is checked, so it never stays up after a
            // reply of any kind.
            hideProgress();
            // Status matching is exact and case-sensitive: "success" falls through to the last
            // branch and shows the generic server message. A null status throws inside the try and
            // is recorded, after the progress dialog is already hidden.
            if (status.equals("SUCCESS")) {
                // Re-reads the charges stored in the session, which the request is expected to
                // have updated.
                chargeUpiView.setText(
                        AppConstants.LABEL_CHARGE_PREFIX + userPrefs.getUpiCharge()
                );
                // These views are looked up again by the same ids used in onCreate.
                chargeDcupiView = (TextView) findViewById(R.id.charge_dcupi);
                chargeDcupiView.setText(
                        AppConstants.LABEL_CHARGE_PREFIX + userPrefs.getUpiCharge()
                );
                chargeCcwalletView = (TextView) findViewById(R.id.charge_ccwallet);
                chargeCcwalletView.setText(
                        AppConstants.LABEL_CHARGE_PREFIX + userPrefs.getCcwalletCharge()
                );
                chargeNetbankingView = (TextView) findViewById(R.id.charge_netbanking);
                chargeNetbankingView.setText(
                        AppConstants.LABEL_CHARGE_PREFIX + userPrefs.getNetbankingCharge()
                );
            } else if (status.equals("FAILED")) {
                // FAILED and ERROR both show the server's message; they differ only in the dialog
                // type passed (1 versus 3).
                new SweetAlertDialog(context, 1)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(context, 3)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            } else {
                // Any other status shows the app's own server string instead of the reply message.
                new SweetAlertDialog(context, 3)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the add-money payment modes; the reply arrives through onResult,
     * which clears the progress dialog.
     */
    public final void submitAddMoneyRequest() {
        try {
            // When offline, no request is made and no progress is shown; only an alert appears,
            // and the charges keep their stored values.
            if (NetworkHelper.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage(AppConstants.MSG_PLEASE_WAIT);
                showProgress();
                Map<String, String> apiParams = new HashMap<>();
                // The request carries only the user id and the add-money action.
                apiParams.put(AppConstants.KEY_USER_ID, userPrefs.getUserId());
                apiParams.put(AppConstants.KEY_ACTION, AppConstants.ACTION_ADD_MONEY);
                PaymentModesRequest
                        .getInstance(context)
                        .sendRequest(paymentListener, AppConstants.URL_ADD_MONEY, apiParams);
            } else {
                new SweetAlertDialog(context, 3)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void hideProgress() {
        // The checks let hide and show be called repeatedly without dismissing or showing the
        // dialog twice.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * The parameters are ignored; the session fields held by this screen are used instead.
     */
    @Override
    public void refresh(UserSession session, TicketRecord record,
                                 String code, String message) {
        try {
            // The DMR line is updated even when onCreate hid it; it stays GONE with the new text.
            balanceCurrentView.setText(AppConstants.LABEL_BALANCE_PREFIX + this.userPrefs.getMainBalance());
            dmrCurrentView.setText(AppConstants.LABEL_BALANCE_PREFIX + this.userPrefs.getDmrBalance());
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
