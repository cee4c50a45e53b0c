/*
 * Robolectric tests for AddMoneyActivity, which loads payment-mode charges when it starts and
 * routes each row to another screen. Each test registers the add-money reply before building the
 * activity, because the request goes out during setup, then waits for the progress dialog to
 * close. Results are checked through the shown texts, the next started intent and the latest
 * SweetAlertDialog. Two static helpers here, session and dialog, are also used by
 * AddBalanceActivityTest.
 */
package com.velvelor.paytm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.velvelor.R;
import com.velvelor.ReplyServer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.net.responses.PaymentModesRequest;
import md.UserSession;
import sd.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class AddMoneyActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void fresh() {
        PaymentModesRequest.instance = null; // else it keeps an earlier test's application and session
    }

    /**
     * Takes key/value pairs; an odd count throws ArrayIndexOutOfBoundsException on kv[i + 1].
     * commit() writes synchronously, so an activity built next reads the values.
     */
    static void session(Context ctx, String... kv) {
        SharedPreferences.Editor e = ctx.getSharedPreferences(UserSession.PREFS_NAME, Context.MODE_PRIVATE).edit();
        for (int i = 0; i < kv.length; i += 2) e.putString(kv[i], kv[i + 1]);
        e.commit();
    }

    /** The shown SweetAlertDialog as "type title: content", or null. */
    static String dialog() {
        // Only the latest dialog counts; a hidden or non-Sweet dialog gives null, which lets
        // callers poll until a dialog appears.
        Dialog d = ShadowDialog.getLatestDialog();
        if (!(d instanceof SweetAlertDialog) || !d.isShowing()) return null;
        SweetAlertDialog s = (SweetAlertDialog) d;
        return s.getAlertType() + " " + s.getTitleText() + ": " + s.getContentText();
    }

    private AddMoneyActivity open(ReplyServer server, int code, String reply) throws Exception {
        // Registered before build because setup sends the request.
        server.reply(AppConstants.URL_ADD_MONEY, code, reply);
        AddMoneyActivity a = Robolectric.buildActivity(AddMoneyActivity.class).setup().get();
        // Returns only after the progress dialog has closed, so the reply's effects are visible to
        // the caller.
        ReplyServer.await(() -> !a.progressDialog.isShowing());
        return a;
    }

    /** The texts of these views, or "-" for a view that is not shown. */
    private static String texts(AddMoneyActivity a, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) out.append(a.findViewById(id).isShown() ? ((TextView) a.findViewById(id)).getText() : "-").append('|');
        return out.toString();
    }

    /**
     * getNextStartedActivity consumes the intent, so each call sees only the screen its own click
     * started; null means the click started nothing.
     */
    private static String opened(AddMoneyActivity a, int row) {
        a.findViewById(row).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName() + " " + next.getExtras();
    }

    @Test
    public void showsBalancesAndChargesAndOpensAddBalance() throws Exception {
        session(ctx, "userid", "U7", "username", "asha", "balance", "120.50", "dmr", "true", "dmrbalance", "40");
        try (ReplyServer server = new ReplyServer()) {
            AddMoneyActivity a = open(server, 200, "{\"statuscode\":\"SUCCESS\",\"status\":\"ok\",\"dcupi\":\"1.5\",\"ccwallet\":\"2\",\"netbanking\":\"0.9\"}");
            // Exactly one request, whose body carries the action and the stored user id.
            assertEquals(List.of("/paymentmodes?null action=addmoney&userid=U7&"), server.requests);
            // Balances get a rupee-sign prefix and charges a "Charge: " prefix, while the stored
            // values such as "120.50" stay unchanged.
            assertEquals("asha|₹ 120.50|₹ 40|Charge: 1.5|Charge: 2|Charge: 0.9|", texts(a, R.id.list_name, R.id.bal_current,
                    R.id.dmr_current, R.id.charge_dcupi, R.id.charge_ccwallet, R.id.charge_netbanking));
            assertNull(dialog());
            assertEquals(".paytm.activity.AddBalanceActivity Bundle[{upiintent=0, mode=ccwallet}]", opened(a, R.id.ccwallet));
        }
    }

    @Test
    public void rowsOpenTheirScreensAndDmrRowFollowsFlag() throws Exception {
        try (ReplyServer server = new ReplyServer()) {
            AddMoneyActivity a = open(server, 200, "{\"statuscode\":\"SUCCESS\",\"status\":\"ok\",\"dcupi\":\"1\",\"ccwallet\":\"2\",\"netbanking\":\"3\"}");
            // This test stores no dmr flag, so the dmr label and balance are not shown.
            assertEquals("-|-|", texts(a, R.id.dmrtext, R.id.dmr_current));
            assertEquals(".paytm.activity.AddBalanceActivity Bundle[{upiintent=0, mode=dcupi}]", opened(a, R.id.dcupi));
            assertEquals(".paytm.activity.AddBalanceActivity Bundle[{upiintent=0, mode=netbanking}]", opened(a, R.id.netbanking));
            // The two report rows open other screens with mode=true instead of AddBalanceActivity.
            assertEquals(".activity.FundReceivedActivity Bundle[{mode=true}]", opened(a, R.id.report_main));
            assertEquals(".activity.DMRFundReceivedActivity Bundle[{mode=true}]", opened(a, R.id.report_dmr));
            // Only the UPI row sets upiintent=1.
            assertEquals(".paytm.activity.AddBalanceActivity Bundle[{upiintent=1, mode=upi}]", opened(a, R.id.upi));
        }
    }

    @Test
    public void failedErrorUnknownAndOfflineShowDialogs() throws Exception {
        try (ReplyServer server = new ReplyServer()) {
            open(server, 200, "{\"statuscode\":\"FAILED\",\"status\":\"Modes off\"}");
            assertEquals("1 Oops...: Modes off", dialog());
            // HTTP 500 maps to the slow-connection text, and an unrecognised status code such as
            // PENDING maps to R.string.server.
            open(server, 500, "{}");
            assertEquals("3 Oops...: Please Check The Internet Connection.. Internet Connection is slow.", dialog());
            open(server, 200, "{\"statuscode\":\"PENDING\",\"status\":\"wait\"}");
            assertEquals("3 Oops...: " + ctx.getString(R.string.server), dialog());
            shadowOf(ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
            // Cleared so that the empty check below proves the offline start sent nothing.
            server.requests.clear();
            open(server, 200, "{}");
            assertEquals("3 Oops...: " + ctx.getString(R.string.network_conn), dialog());
            assertEquals(List.of(), server.requests);
        }
    }
}
