/*
 * Checks OTCActivity's one-time-code verify and resend flows against ReplyServer. open builds the
 * screen and then stores the userid, customernumber and sessiontoken that the requests carry. The
 * static tap types a code, clicks a button, waits on the given ProgressDialog and returns the
 * latest SweetAlertDialog text through MoneyActivityTest.dialog, so it works with any activity and
 * dialog.
 */
package com.velvelor.ekodmr.eko;

import static com.velvelor.ekodmr.eko.MoneyActivityTest.assertSent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.velvelor.R;
import com.velvelor.ReplyServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import md.UserSession;
import sd.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class OTCActivityTest {
    private OTCActivity activity;

    private void open() {
        activity = Robolectric.buildActivity(OTCActivity.class).setup().get();
        // Stored after setup: the values are read when a button is tapped.
        activity.getSharedPreferences(UserSession.PREFS_NAME, Context.MODE_PRIVATE).edit().putString("userid", "u7")
                .putString("customernumber", "9876543210").putString("sessiontoken", "s1").commit();
    }

    /** Types the code, taps the button and waits for the reply; gives the latest dialog's title and text. */
    static String tap(Activity activity, ProgressDialog progress, String code, int button) throws Exception {
        ((EditText) activity.findViewById(R.id.input_otc)).setText(code);
        activity.findViewById(button).performClick();
        ReplyServer.await(() -> !progress.isShowing());
        // This can return a dialog left from an earlier tap when the current tap shows none.
        return MoneyActivityTest.dialog();
    }

    private String tap(String code, int button) throws Exception {
        return tap(activity, activity.progressDialog, code, button);
    }

    @Test
    public void verifiedCodeRevalidatesCustomerAndOpensBeneficiaries() throws Exception {
        try (ReplyServer server = new ReplyServer()) {
            // Status code "0" counts as verified.
            server.reply(AppConstants.URL_OTC_VERIFY, "{\"statuscode\":\"0\",\"status\":\"Verified\"}");
            server.reply(AppConstants.URL_CUSTOMER_VALIDATE,
                    "{\"statuscode\":\"00\",\"status\":\"true\",\"beneficiaries\":[{\"status\":\"9\",\"code\":\"0\"}]}");
            open();
            // The code is trimmed to "4321" before it is sent as otp.
            assertEquals("Success: Verified", tap(" 4321 ", R.id.btn_otc));
            assertSent(server.requests.get(0), "/eko/otcverify", "userid=u7", "customernumber=9876543210",
                    "sessiontoken=s1", "otp=4321", "device=app");
            // Confirming the success dialog starts a second customer-validate request.
            ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
            // The array lets the lambda keep the intent, because getNextStartedActivity removes
            // each intent as it returns it.
            Intent[] next = new Intent[1];
            ReplyServer.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
            // After verification, a status-9 code-0 beneficiary opens AddBeneMain and the OTC
            // screen finishes.
            assertEquals(AddBeneMain.class.getName(), next[0].getComponent().getClassName());
            assertTrue(activity.isFinishing());
            // The revalidation sends neither sessiontoken nor otp.
            assertSent(server.requests.get(1), "/eko/customer", "userid=u7", "customernumber=9876543210", "device=app");
        }
    }

    @Test
    public void codeRulesWrongCodeResendAndOffline() throws Exception {
        try (ReplyServer server = new ReplyServer()) {
            // Status code "1" shows the status text as an error.
            server.reply(AppConstants.URL_OTC_VERIFY, "{\"statuscode\":\"1\",\"status\":\"Invalid code\"}");
            // A resend reply with status code "OTP" shows as success.
            server.reply(AppConstants.URL_OTC_RESEND, "{\"statuscode\":\"OTP\",\"status\":\"Code sent\"}");
            open();
            // A blank code sets an inline error, shows no dialog and sends nothing.
            assertNull(tap("  ", R.id.btn_otc));
            assertEquals("Enter the one-time code", ((TextInputLayout) activity.findViewById(R.id.input_layout_otc)).getError().toString());
            assertEquals("Oops...: Invalid code", tap("1111", R.id.btn_otc));
            // Resend ignores the code field, which is empty here.
            assertEquals("Success: Code sent", tap("", R.id.re_otc));
            assertSent(server.requests.get(1), "/eko/otcresend", "userid=u7", "customernumber=9876543210", "device=app");
            shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
            assertEquals("Oops...: No internet connection", tap("1111", R.id.btn_otc));
            // Only the wrong-code verify and the resend reached the server; the blank and offline
            // taps sent nothing.
            assertEquals(2, server.requests.size());
        }
    }
}
