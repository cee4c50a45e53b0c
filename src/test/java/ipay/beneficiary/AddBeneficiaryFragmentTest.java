/*
 * Robolectric tests for the add-beneficiary form shown by IPayTabsActivity, run against a
 * ReplyServer. The form validates account number, IFSC and name, adds the beneficiary, offers a
 * bank search that fills the IFSC, and verifies an account behind a confirm dialog. A successful
 * account check is followed by a remitter registration and a call to AppConstants.balanceListener,
 * which the refreshed list records. Request contents are checked with assertSent, and results with
 * the title and content of SweetAlert dialogs.
 */
package ipay.beneficiary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvelor.R;
import com.velvelor.ReplyServer;
import com.velvelor.ipaydmr.activity.IPayOTPActivity;
import com.velvelor.ipaydmr.activity.IPayTabsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;
import ie.BankRepository;
import md.UserSession;
import sd.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class AddBeneficiaryFragmentTest {
    /**
     * One code-plus-message entry per balance-listener call; empty means no refresh happened.
     */
    private final List<String> refreshed = new ArrayList<>();
    private Activity activity;

    @Before
    public void start() {
        // Cleared so no bank list from an earlier test is reused.
        BankRepository.banks = null;
        AppConstants.balanceListener = (session, record, code, message) -> refreshed.add(code + message);
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // Stored before the activity is built so requests carry user id u7, mobile 98765 and
        // remitter r5, as the assertions below expect.
        context.getSharedPreferences(UserSession.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("userid", "u7").putString("mobile", "98765").putString("remitterid", "r5").commit();
        activity = Robolectric.buildActivity(IPayTabsActivity.class).setup().get();
    }

    private TextView text(int id) {
        return activity.findViewById(id);
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
    }

    private void fill(String account, String ifsc, String name) {
        text(R.id.input_number).setText(account);
        text(R.id.input_ifsc).setText(ifsc);
        text(R.id.input_name).setText(name);
    }

    private static String json(String s) {
        // Lets JSON replies be written in single quotes; every single quote is swapped, so a value
        // cannot contain one.
        return s.replace('\'', '"');
    }

    private static void assertSent(ReplyServer server, String url, String... params) {
        // Cuts each recorded request at '?', keeps those whose path the endpoint URL ends with,
        // and checks the last one; "none" fails every check. Each recorded line must contain '?',
        // since the cut is made there.
        String sent = server.requests.stream().filter(r -> url.endsWith(r.substring(0, r.indexOf('?'))))
                .reduce((a, b) -> b).orElse("none");
        for (String p : params) assertTrue(sent, sent.contains(p));
    }

    private static Dialog awaitSweet(Dialog before) throws InterruptedException {
        // Waits for a Sweet dialog other than before; null accepts any, while the previous dialog
        // is passed to skip it while it is still the latest.
        ReplyServer.await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    private static String shown(Dialog d) {
        return ((TextView) d.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText() + "|"
                + ((TextView) d.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText();
    }

    /** Confirms the account check (btn_validate) and returns the dialog of its reply. */
    private Dialog validate(ReplyServer server, String reply) throws Exception {
        server.reply(AppConstants.ENDPOINT_TRANSFER, json(reply));
        tap(R.id.btn_validate);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The check opens a confirm dialog with the fixed message first, and its confirm button is
        // pressed next.
        assertEquals("Confirm|" + AppConstants.CONFIRM_MESSAGE, shown(confirm));
        confirm.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        return awaitSweet(confirm);
    }

    @Test
    public void addOpensCodeScreenWithBeneficiaryId() throws Exception {
        try (ReplyServer server = new ReplyServer()) {
            server.reply(AppConstants.ENDPOINT_ADD_BENEFICIARY, json("{'statuscode':'SUCCESS','status':'ok','beneficiaryid':'B42'}"));
            // A valid account, IFSC and name; the beneficiary id "B42" from the reply must reach
            // the code screen.
            fill("123456789", "SBIN0001", "Ravi");
            tap(R.id.btn_add);
            ReplyServer.await(() -> activity.isFinishing());
            assertSent(server, AppConstants.ENDPOINT_ADD_BENEFICIARY, "userid=u7", "remitter_id=r5", "benificiary_name=Ravi",
                    "benificiary_mobile=98765", "benificiary_account_no=123456789", "benificiary_ifsc=SBIN0001", "channel=app");
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(IPayOTPActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("B42", next.getStringExtra("beneficiary_id"));
            // The form is cleared once the code screen opens.
            assertEquals("", text(R.id.input_number).getText().toString());
        }
    }

    @Test
    public void fieldRulesStopAddWithTheirErrors() {
        TextView number = text(R.id.errorinputNumber), ifsc = text(R.id.errorinputIfsc), name = text(R.id.errorinputName);
        // The account rule runs as the text changes, without tapping add: four digits show the
        // error and five hide it.
        fill("1234", "", "");
        assertEquals(View.VISIBLE, number.getVisibility());
        assertEquals("Enter a valid account number", number.getText().toString());
        fill("12345", "", "");
        assertEquals(View.GONE, number.getVisibility());
        tap(R.id.btn_add);
        assertEquals(View.VISIBLE, ifsc.getVisibility());
        assertEquals("Enter the IFSC code", ifsc.getText().toString());
        // A whitespace-only name counts as empty once the IFSC is filled.
        fill("12345", "X", "  ");
        tap(R.id.btn_add);
        assertEquals(View.GONE, ifsc.getVisibility());
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("Enter the account holder's name", name.getText().toString());
        // Editing the name hides its error again.
        text(R.id.input_name).setText("");
        assertEquals(View.GONE, name.getVisibility());
        // No step passed validation, so no dialog was ever shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void addWithoutCodeShowsSuccessThenRestartsTabs_failuresShowOops() throws Exception {
        try (ReplyServer server = new ReplyServer()) {
            // With beneficiary id "1" the add ends in a success dialog instead of the code screen.
            server.reply(AppConstants.ENDPOINT_ADD_BENEFICIARY, json("{'statuscode':'SUCCESS','status':'ok','beneficiaryid':'1'}"));
            fill("123456789", "SBIN0001", "Ravi");
            tap(R.id.btn_add);
            Dialog done = awaitSweet(null);
            assertEquals("Success|Transaction Successful", shown(done));
            done.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
            assertEquals(IPayTabsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());

            server.reply(AppConstants.ENDPOINT_ADD_BENEFICIARY, json("{'statuscode':'FAILED','status':'Duplicate account'}"));
            fill("123456789", "SBIN0001", "Ravi");
            tap(R.id.btn_add);
            // awaitSweet(done) skips the success dialog that is still on record.
            assertEquals("Oops...|Duplicate account", shown(awaitSweet(done)));

            shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
            // Offline, the tap shows its dialog at once and sends nothing, so the request count
            // stays the same.
            int count = server.requests.size();
            tap(R.id.btn_add);
            assertEquals("Oops...|No internet connection", shown(ShadowDialog.getLatestDialog()));
            assertEquals(count, server.requests.size());
        }
    }

    @Test
    public void bankSearchListsBanks_filterNarrowsFullList_choiceFillsIfsc() throws Exception {
        try (ReplyServer server = new ReplyServer()) {
            server.reply(AppConstants.ENDPOINT_IFSC_SEARCH, json("{'statuscode':'SUCCESS','status':'ok','banks':["
                    + "{'bankname':'State Bank','ifsc':'SBIN0001'},{'bankname':'Punjab Bank','ifsc':'PUNB0002'},"
                    + "{'bankname':'Canara Bank','ifsc':'CNRB0003'}]}"));
            // The account number is sent as the search parameter.
            text(R.id.input_number).setText("123456789");
            tap(R.id.search);
            // The bank picker is an AppCompat AlertDialog, not a SweetAlert one.
            ReplyServer.await(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
            assertSent(server, AppConstants.ENDPOINT_IFSC_SEARCH, "account=123456789", "userid=u7", "channel=app");
            Dialog banks = ShadowDialog.getLatestDialog();
            ListView list = banks.findViewById(R.id.banklist);
            TextView search = banks.findViewById(R.id.search_field);
            assertEquals(3, list.getAdapter().getCount());
            // Filtering ignores case and matches inside names: "BANK" keeps all three, "state"
            // keeps State Bank, and "can" keeps only Canara Bank.
            search.setText("BANK");
            assertEquals(3, list.getAdapter().getCount());
            search.setText("state");
            assertEquals(1, list.getAdapter().getCount());
            search.setText("can");
            assertEquals(1, list.getAdapter().getCount());
            // Position 0 of the filtered list is Canara Bank, so its IFSC fills both the form and
            // the dialog's selection view.
            list.performItemClick(null, 0, 0);
            assertEquals("CNRB0003", text(R.id.input_ifsc).getText().toString());
            assertEquals("CNRB0003", ((TextView) banks.findViewById(R.id.ifsc_select)).getText().toString());
            search.setText("");
            // Clearing the filter restores the full list in its original order.
            assertEquals("Canara Bank", list.getAdapter().getItem(2));
        }
    }

    @Test
    public void accountCheckFillsNameAndRegistersRemitterWhichRefreshesBalance() throws Exception {
        try (ReplyServer server = new ReplyServer()) {
            server.reply(AppConstants.ENDPOINT_REGISTER_REMITTER, json("{'statuscode':'SUCCESS','status':'Registered'}"));
            fill("123456789", "SBIN0001", "x");
            // The verified name in field1 replaces the typed "x", and the remark becomes the
            // dialog content.
            Dialog result = validate(server, "{'statuscode':'SUCCESS','status':'SUCCESS','remark':'Verified',"
                    + "'field1':'RAVI KUMAR','ec':'TXN','reqid':'R1'}");
            assertEquals("Account Verified|Verified", shown(result));
            assertEquals("RAVI KUMAR", text(R.id.input_name).getText().toString());
            assertSent(server, AppConstants.ENDPOINT_TRANSFER, "userid=u7", "mobile=98765", "sendercode=504", "transfertype=1",
                    "accountnumber=123456789", "ifsc=SBIN0001", "channel=app", "requestid=");
            // The balance refresh arrives in the background with no dialog to wait for, so the
            // test polls the listener.
            ReplyServer.await(() -> !refreshed.isEmpty());
            assertEquals("[12]", refreshed.toString());
            assertSent(server, AppConstants.ENDPOINT_REGISTER_REMITTER, "userid=u7", "mobile=98765");
        }
    }

    @Test
    public void accountCheckFailedPendingAndErrorDialogs() throws Exception {
        try (ReplyServer server = new ReplyServer()) {
            fill("123456789", "SBIN0001", "x");
            // Template for a top-level SUCCESS reply whose inner status, remark and ec differ in
            // each case.
            String reply = "{'statuscode':'SUCCESS','status':'%s','remark':'%s','field1':'','ec':'%s','reqid':'R1'}";
            Dialog failed = validate(server, String.format(reply, "FAILED", "Invalid account", "RNF"));
            assertEquals("Account Not Found|Invalid account", shown(failed));
            assertEquals(SweetAlertDialog.ERROR_TYPE, ((SweetAlertDialog) failed).getAlertType());
            // A failed check leaves the typed name as it was.
            assertEquals("x", text(R.id.input_name).getText().toString());
            assertEquals("Accepted|Bank slow", shown(validate(server, String.format(reply, "PENDING", "Bank slow", "TUP"))));
            // A top-level FAILED reply shows the plain Oops dialog with its status text.
            assertEquals("Oops...|Invalid IFSC", shown(validate(server, "{'statuscode':'FAILED','status':'Invalid IFSC'}")));
            // None of these outcomes triggered a balance refresh.
            assertTrue(refreshed.isEmpty());
        }
    }
}
