/*
 * Robolectric tests for AddBalanceActivity, the add-money form opened with a mode and a UPI-intent
 * flag. The flow under test runs from amount entry to a checksum request, then to an order-status
 * request that uses the order id from the checksum reply. On a paid order a balance request
 * follows, and its result reaches AppConstants.balanceListener. Session values are written first
 * with AddMoneyActivityTest.session, and the shown dialog is read back as "type title: content"
 * with its dialog() helper.
 */
package com.velvelor.paytm.activity;

import static com.velvelor.paytm.activity.AddMoneyActivityTest.dialog;
import static com.velvelor.paytm.activity.AddMoneyActivityTest.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velvelor.R;
import com.velvelor.ReplyServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.net.responses.PaymentModesRequest;
import requests.TransactionRequest;
import sd.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class AddBalanceActivityTest {
    /**
     * Checksum endpoint; the UPI intent flow uses this URL with "upiintent" appended, which gives
     * the path "/paytmchecksumupiintent".
     */
    private static final String CHECKSUM = AppConstants.BASE_URL + "/paytmchecksum";
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Running after as well as before also leaves no requester or listener behind for test classes
     * that run later in the same process.
     */
    @Before
    @After
    public void fresh() {
        // Requesters keep an earlier test's application (and so its session) in static fields.
        PaymentModesRequest.instance = null;
        TransactionRequest.instance = null;
        AppConstants.balanceListener = null;
    }

    /** Opens the screen with the extras AddMoneyActivity puts. */
    private AddBalanceActivity open(String mode, String upiIntent) {
        return Robolectric.buildActivity(AddBalanceActivity.class, new Intent(ctx, AddBalanceActivity.class)
                .putExtra(AppConstants.EXTRA_MODE, mode).putExtra(AppConstants.EXTRA_UPI_INTENT, upiIntent)).setup().get();
    }

    /**
     * Builds a checksum reply in single quotes and swaps them for double quotes; only the order id
     * varies, and the status request is expected to carry it.
     */
    private static String order(String id) {
        return ("{'MID':'M','ORDER_ID':'" + id + "','CUST_ID':'C','MOBILE_NO':'9','EMAIL':'e','CHANNEL_ID':'WAP','TXN_AMOUNT':'1',"
                + "'WEBSITE':'W','INDUSTRY_TYPE_ID':'R','CALLBACK_URL':'c','CHECKSUMHASH':'h'}").replace('\'', '"');
    }

    /**
     * Returns the first recorded request that starts with the prefix, or null. Prefixes are chosen
     * so they cannot overlap: "/paytmchecksum?" with its '?' cannot match
     * "/paytmchecksumupiintent...".
     */
    private static String request(ReplyServer server, String prefix) {
        return server.requests.stream().filter(r -> r.startsWith(prefix)).findFirst().orElse(null);
    }

    /** Visibilities (0 shown, 4 invisible, 8 gone) of these views. */
    private static String shown(Activity a, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) out.append(a.findViewById(id).getVisibility()).append(' ');
        return out.toString();
    }

    private static String amount(Activity a) {
        return ((TextView) a.findViewById(R.id.input_amount)).getText().toString();
    }

    /**
     * Clicks the views in the order given, so a wallet, an amount and the add button can be tapped
     * in one call.
     */
    private static void tap(Activity a, int... ids) {
        for (int id : ids) a.findViewById(id).performClick();
    }

    @Test
    public void unpaidOrderShowsServerStatus() throws Exception {
        session(ctx, "token", "T1", "mainwallet", "true", "dmrwallet", "true");
        try (ReplyServer server = new ReplyServer()) {
            server.reply(CHECKSUM, order("ORD9"));
            server.reply(AppConstants.STATUS_URL, "{\"statuscode\":\"FAILED\",\"status\":\"Order ORD9 not paid\"}");
            // Choosing the dmr wallet and the 500 button yields type=dmr and TXN_AMOUNT=500 in the
            // checksum request checked below.
            tap(open("dcupi", "0"), R.id.dmr, R.id.five_hundred, R.id.btn_add);
            ReplyServer.await(() -> dialog() != null);
            assertEquals("1 FAILED: Order ORD9 not paid", dialog());
            // In the recorded line the query follows '?' and the form body follows the space.
            assertEquals("/paytmchecksum?token=T1&format=json&type=dmr&mode=dcupi TXN_AMOUNT=500", request(server, "/paytmchecksum?"));
            // Only the start of the status request is fixed; the whole request list serves as the
            // failure message.
            assertTrue(server.requests.toString(), request(server, "/paytmstatus?orderid=ORD9&response=") != null);
        }
    }

    @Test
    public void paidOrderRefreshesBalance() throws Exception {
        session(ctx, "token", "T1", "username", "asha", "password", "pw", "sessionkey", "K", "domain", "d.in");
        List<String> told = new ArrayList<>();
        // The expected entry holds only the two balances, so in this flow code and message add
        // nothing to the string.
        AppConstants.balanceListener = (s, record, code, message) -> told.add(s.getBalance() + " " + s.getDmrBalance() + code + message);
        try (ReplyServer server = new ReplyServer()) {
            server.reply(CHECKSUM, order("ORD5"));
            server.reply(AppConstants.STATUS_URL, "{\"statuscode\":\"SUCCESS\",\"status\":\"Order ORD5 paid\"}");
            server.reply(AppConstants.BALANCE_URL, "{\"statuscode\":\"SUCCESS\",\"status\":\"ok\",\"balance\":\"1500\",\"dmrbalance\":\"20\"}");
            AddBalanceActivity a = open("netbanking", "0");
            tap(a, R.id.one_thousand, R.id.btn_add);
            // The balance request completes in the background, so the test waits for the listener
            // instead of asserting at once.
            ReplyServer.await(() -> !told.isEmpty());
            assertEquals(List.of("1500 20"), told);
            assertEquals("2 Thank you: Order ORD5 paid", dialog());
            // After a paid order the amount field is cleared.
            assertEquals("", amount(a));
            // The balance body is built from the stored username, password, session key and
            // domain; its query part reads null.
            assertEquals("/balance?null password=pw&sessionkey=K&domain=d.in&format=json&username=asha&", request(server, "/balance"));
        }
    }

    @Test
    public void amountRuleQuickAmountsWalletFlagsAndOffline() throws Exception {
        try (ReplyServer server = new ReplyServer()) {
            AddBalanceActivity a = open("dcupi", "0");
            // Adding with an empty amount shows the inline error; the final assertion shows that
            // no step of this test sends a request.
            tap(a, R.id.btn_add);
            assertEquals("0 Enter an amount", shown(a, R.id.errorinputAmount) + ((TextView) a.findViewById(R.id.errorinputAmount)).getText());
            // Parallel arrays: each quick-amount button in ids must put the matching text from
            // amounts into the field.
            int[] ids = {R.id.five_hundred, R.id.one_thousand, R.id.two_thousand, R.id.five_thousand, R.id.ten_thousand, R.id.twenty_thousand};
            String[] amounts = {"500", "1000", "2000", "5000", "10000", "20000"};
            for (int i = 0; i < ids.length; i++) {
                tap(a, ids[i]);
                assertEquals(amounts[i], amount(a));
            }
            // In dcupi mode, before any wallet flag is stored, both the dmr wallet row and the UPI
            // amount view are gone.
            assertEquals("8 8 ", shown(a, R.id.dmr_view, R.id.upiamount));
            assertEquals("0 ", shown(open("upi", "0"), R.id.upiamount));
            // Only mainwallet is stored, so the main option shows, dmr is invisible and main is
            // preselected, giving "0 4 " followed by the id of R.id.main.
            session(ctx, "mainwallet", "true");
            a = open("dcupi", "0");
            assertEquals("0 4 " + R.id.main, shown(a, R.id.main, R.id.dmr) + ((RadioGroup) a.findViewById(R.id.radiogroupdmr)).getCheckedRadioButtonId());
            // Swapping the flags flips the case: main becomes invisible, dmr is shown and checked,
            // and walletType becomes "dmr".
            session(ctx, "mainwallet", "false", "dmrwallet", "true");
            a = open("dcupi", "0");
            assertEquals("4 0 " + R.id.dmr, shown(a, R.id.main, R.id.dmr) + ((RadioGroup) a.findViewById(R.id.radiogroupdmr)).getCheckedRadioButtonId());
            assertEquals("dmr", a.walletType);
            // Offline, the add tap must show the no-internet dialog without sending a request.
            shadowOf(ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
            tap(a, R.id.five_hundred, R.id.btn_add);
            assertEquals("3 Oops...: No internet connection", dialog());
            assertEquals(List.of(), server.requests);
        }
    }

    /**
     * No ReplyServer is opened here; the progress dialog shown on tap must still close once the
     * checksum call ends.
     */
    @Test
    public void unreachedChecksumClosesProgress() throws Exception {
        AddBalanceActivity a = open("dcupi", "0");
        tap(a, R.id.five_hundred, R.id.btn_add);
        assertTrue(a.progressDialog.isShowing());
        ReplyServer.await(() -> !a.progressDialog.isShowing());
        assertFalse(a.progressDialog.isShowing());
    }

    @Test
    public void upiIntentResultChecksStatus() throws Exception {
        session(ctx, "token", "T1");
        try (ReplyServer server = new ReplyServer()) {
            server.reply(CHECKSUM + "upiintent", "{\"statuscode\":\"SUCCESS\",\"status\":\"ok\",\"paytmintent_response\":"
                    + "{\"body\":{\"deepLinkInfo\":{\"deepLink\":\"upi://pay?pa=v@bank&am=100\",\"orderId\":\"UPI3\"}}}}");
            // The status endpoint answers HTTP 500, which ends in the connection-error dialog
            // checked at the end.
            server.reply(AppConstants.STATUS_URL, 500, "{}");
            AddBalanceActivity a = open("upi", "1");
            ((TextView) a.findViewById(R.id.input_amount)).setText("100");
            tap(a, R.id.btn_add);
            ShadowActivity shadow = shadowOf(a);
            ReplyServer.await(() -> shadow.peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            assertEquals(4400, started.requestCode);
            // The started intent wraps the deep-link intent under Intent.EXTRA_INTENT; that
            // intent's data is the deepLink from the checksum reply.
            assertEquals("upi://pay?pa=v@bank&am=100", ((Intent) started.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
            assertEquals("/paytmchecksumupiintent?token=T1&format=json&type=main&mode=upi TXN_AMOUNT=100", request(server, "/paytmchecksumupi"));
            // Feeds back a successful result whose data URI becomes the status request's response
            // parameter.
            shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("upi://r?Status=OK")));
            ReplyServer.await(() -> dialog() != null);
            assertEquals("/paytmstatus?orderid=UPI3&response=upi%3A%2F%2Fr%3FStatus%3DOK ", request(server, "/paytmstatus"));
            assertEquals("1 ERROR: Please Check The Internet Connection.. Internet Connection is slow.", dialog());
        }
    }
}
