/*
 * Checks MoneyActivity's customer-number validation against a ReplyServer answering the
 * customer-validate URL. open sets AppState.ekoMessage before building, because the screen shows
 * its owner text in ekomsg, and afterwards stores the user id "u7" that requests carry. submit
 * types a number, clicks validate, pumps the main looper until progressDialog hides, and reads the
 * started screen. dialog and assertSent are static so OTCActivityTest reuses them. Each network
 * test closes its server through try-with-resources, which frees the port for the next one.
 */
package com.velvelor.ekodmr.eko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.velvelor.R;
import com.velvelor.ReplyServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;
import md.UserSession;
import model.TicketRecord;
import qf.AppState;
import sd.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class MoneyActivityTest {
    private MoneyActivity activity;

    private void open() {
        AppState.ekoMessage = new TicketRecord();
        AppState.ekoMessage.setOwner("Transfers open");
        activity = Robolectric.buildActivity(MoneyActivity.class).setup().get();
        // Stored after setup, so the user id is read when validate is tapped, not at creation.
        activity.getSharedPreferences(UserSession.PREFS_NAME, Context.MODE_PRIVATE).edit().putString("userid", "u7").commit();
    }

    /** Types the number, taps validate and waits for the reply to be handled; gives the started screen. */
    private String submit(String number) throws Exception {
        ((EditText) activity.findViewById(R.id.customer_no)).setText(number);
        activity.findViewById(R.id.validate).performClick();
        // When validation rejects the input without showing the progress dialog, the wait ends on
        // its first check.
        ReplyServer.await(() -> !activity.progressDialog.isShowing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        // substring(12) drops the 12-character ".ekodmr.eko." prefix, so ".ekodmr.eko.AddBeneMain"
        // becomes "AddBeneMain".
        return next == null ? null : next.getComponent().getShortClassName().substring(12);
    }

    /** The latest SweetAlertDialog's title and text; null when none is the latest dialog. */
    static String dialog() {
        // getLatestDialog may return null, and null also fails the instanceof check, so the method
        // returns null then.
        Dialog d = ShadowDialog.getLatestDialog();
        // Title and content are joined by ": ", for example "Oops...: No internet connection".
        return !(d instanceof SweetAlertDialog) ? null : ((TextView) d.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText()
                + ": " + ((TextView) d.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText();
    }

    /**
     * A request reads "path?query body". The params are the '&'-separated body after the first
     * space, so "/eko/customer?null customernumber=9876543210&device=app&userid=u7" yields three.
     * Order is ignored, but the count must match, so no extra field passes.
     */
    static void assertSent(String request, String path, String... params) {
        assertTrue(request, request.startsWith(path + "?"));
        List<String> sent = Arrays.asList(request.substring(request.indexOf(' ') + 1).split("&"));
        assertEquals(request, params.length, sent.size());
        assertTrue(request, sent.containsAll(Arrays.asList(params)));
    }

    @Test
    public void unknownCustomerNumberOpensCustomerCreation() throws Exception {
        try (ReplyServer server = new ReplyServer()) {
            // Status code 463 marks an unregistered customer.
            server.reply(AppConstants.URL_CUSTOMER_VALIDATE, "{\"statuscode\":\"463\",\"status\":\"Customer not registered\"}");
            open();
            assertEquals("Transfers open", ((TextView) activity.findViewById(R.id.ekomsg)).getText().toString());
            // The surrounding spaces are trimmed before the number is sent and stored.
            assertEquals("CreateCustomerActivity", submit(" 9876543210 "));
            assertSent(server.requests.get(0), "/eko/customer", "customernumber=9876543210", "device=app", "userid=u7");
            assertEquals("9876543210", new UserSession(activity).getCustomerNumber());
            // After routing, the number field is cleared.
            assertEquals("", ((EditText) activity.findViewById(R.id.customer_no)).getText().toString());
        }
    }

    @Test
    public void knownCustomerRoutesByFirstStatus9Beneficiary() throws Exception {
        try (ReplyServer server = new ReplyServer()) {
            open();
            // {status flag, beneficiaries as status+code pairs, screen opened}
            String[][] cases = {{"true", "10 90 91", "CreateCustomerActivity"}, {"true", "91 90", "AddBeneMain"},
                    {"true", "10", null}, {"false", "90", "AddBeneMain"}, {"true", "", "AddBeneMain"}};
            // For status "true", the first status-9 beneficiary decides the screen: code 0 opens
            // CreateCustomerActivity, code 1 opens AddBeneMain, and no status-9 entry opens
            // nothing. An empty list, or status "false", opens AddBeneMain.
            for (String[] c : cases) {
                // Each two-digit token becomes one object, so "91" gives
                // {"status":"9","code":"1"}. Spaces become commas, so "10 90 91" gives three
                // beneficiaries and "" gives an empty array.
                String list = c[1].replaceAll("(\\d)(\\d)", "{\"status\":\"$1\",\"code\":\"$2\"}").replace(' ', ',');
                server.reply(AppConstants.URL_CUSTOMER_VALIDATE,
                        "{\"statuscode\":\"00\",\"status\":\"" + c[0] + "\",\"beneficiaries\":[" + list + "]}");
                // The beneficiary string serves as the failure message, identifying the failing
                // case.
                assertEquals(c[1], c[2], submit("9876543210"));
            }
        }
    }

    @Test
    public void badNumbersAndFailuresShowErrors() throws Exception {
        try (ReplyServer server = new ReplyServer()) {
            open();
            TextInputLayout layout = activity.findViewById(R.id.input_layout_customernumber);
            // A blank number sets an inline error and sends nothing.
            assertNull(submit("   "));
            assertEquals("Enter the customer's mobile number", layout.getError().toString());
            // Nine digits after trimming is rejected as invalid.
            assertNull(submit(" 123456789 "));
            assertEquals("Enter a valid 10-digit mobile number", layout.getError().toString());
            // HTTP 500 shows the generic server error constant.
            server.reply(AppConstants.URL_CUSTOMER_VALIDATE, 500, "down");
            assertNull(submit("9876543210"));
            assertEquals("Oops...: " + AppConstants.MSG_SERVER_ERROR, dialog());
            // With no active network the screen reports offline without sending.
            shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
            assertNull(submit("9876543210"));
            assertEquals("Oops...: No internet connection", dialog());
            // Only the HTTP 500 attempt reached the server.
            assertEquals(1, server.requests.size());
        }
    }

    @Test
    public void upArrowClosesTheScreen() {
        open();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The up arrow is the toolbar's ImageButton child.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(activity.isFinishing());
    }
}
