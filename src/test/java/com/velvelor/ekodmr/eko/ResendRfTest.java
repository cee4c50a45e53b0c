/*
 * Robolectric tests for the ResendRf screen, run against a local ReplyServer that returns a canned
 * JSON reply for each URL. Each test registers its replies first, then opens the screen with a
 * stored user id and the token and reference extras, so every request the screen sends carries
 * those values. The tests check the dialog text each button produces and the form fields of each
 * recorded request.
 */
package com.velvelor.ekodmr.eko;

import static com.velvelor.ekodmr.eko.MoneyActivityTest.assertSent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.android.material.textfield.TextInputLayout;
import com.velvelor.R;
import com.velvelor.ReplyServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import md.UserSession;
import sd.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class ResendRfTest {
    /**
     * Set by open(); tap needs it and its progressDialog, so open() must run first in every test.
     */
    private ResendRf activity;

    /** Opens the screen with the extras the transfer list's refund tap puts. */
    private void open() {
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the user id is stored before the activity is created
        // and reads it.
        context.getSharedPreferences(UserSession.PREFS_NAME, Context.MODE_PRIVATE).edit().putString("userid", "u7").commit();
        activity = Robolectric.buildActivity(ResendRf.class, new Intent(context, ResendRf.class)
                .putExtra(AppConstants.EXTRA_TOKEN, "T5").putExtra(AppConstants.EXTRA_REFERENCE_ID, "OP9")).setup().get();
    }

    /**
     * Delegates to OTCActivityTest.tap with this screen's progress dialog; the assertions compare
     * its result with "title: content" dialog text, or with null when no dialog appears.
     */
    private String tap(String code, int button) throws Exception {
        return OTCActivityTest.tap(activity, activity.progressDialog, code, button);
    }

    @Test
    public void verifiedRefundCodeOpensBeneficiaries() throws Exception {
        try (ReplyServer server = new ReplyServer()) {
            server.reply(AppConstants.URL_RESEND_VERIFY, "{\"statuscode\":\"0\",\"status\":\"Verified\"}");
            open();
            // The code is typed with spaces around it, yet the sent form holds "otp=4321", so the
            // code is trimmed before sending.
            assertEquals("Success: Verified", tap(" 4321 ", R.id.btn_otc));
            assertSent(server.requests.get(0), "/eko/refundverify", "userid=u7", "referenceid=OP9", "otp=4321",
                    "resend=1", "device=app");
            // Pressing confirm on the success dialog is what starts the next screen and finishes
            // this one.
            ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
            assertEquals(AddBeneMain.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void codeRulesWrongCodeResendAndOffline() throws Exception {
        try (ReplyServer server = new ReplyServer()) {
            server.reply(AppConstants.URL_RESEND_VERIFY, "{\"statuscode\":\"1\",\"status\":\"Invalid code\"}");
            server.reply(AppConstants.URL_RESEND_OTP, "{\"statuscode\":\"OTP\",\"status\":\"Code sent\"}");
            open();
            // A blank code opens no dialog, so tap returns null and the error goes on the input
            // layout instead.
            assertNull(tap(" ", R.id.btn_otc));
            assertEquals("Enter the OTP", ((TextInputLayout) activity.findViewById(R.id.input_layout_otc)).getError().toString());
            assertEquals("Oops...: Invalid code", tap("1111", R.id.btn_otc));
            assertEquals("Success: Code sent", tap("", R.id.re_otc));
            assertSent(server.requests.get(1), "/eko/refundotp", "userid=u7", "referenceid=OP9", "device=app");
            // With no active network the resend tap shows the offline dialog without sending
            // anything, so the count stays at the two requests made before: verify and resend.
            shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
            assertEquals("Oops...: No internet connection", tap("", R.id.re_otc));
            assertEquals(2, server.requests.size());
        }
    }
}
