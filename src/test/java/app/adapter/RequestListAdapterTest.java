/*
 * Mounts RequestListAdapter in UserPaymentRequestActivity with PaymentHistoryAdapterTest's helpers
 * and checks row texts and the accept and reject flows against a ReplyServer. The charge and
 * status replies are set per URL, so a test can make either step fail; failures, HTTP errors and
 * offline taps must end in an error dialog and never in a refresh, and the exact requests sent are
 * compared.
 */
package app.adapter;

import static app.adapter.PaymentHistoryAdapterTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import androidx.recyclerview.widget.RecyclerView;

import com.velvelor.R;
import com.velvelor.ReplyServer;
import com.velvelor.activity.UserPaymentRequestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;
import model.Address;
import sd.AppConstants;

/** The pending requests list: rows, accept (charge, then status "1") and reject (status "2"). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class RequestListAdapterTest {
    /**
     * Reply templates; %s becomes the status text the dialog should show.
     */
    private static final String OK = "{\"statuscode\":\"SUCCESS\",\"status\":\"%s\"}", NO = "{\"statuscode\":\"FAILED\",\"status\":\"%s\"}";
    private final List<String> changes = new ArrayList<>();
    private RecyclerView list;

    private void show(String... times) {
        List<Address> rows = new ArrayList<>();
        for (String time : times) {
            Address a = new Address();
            // Address fields carry request data: email the member, street the name, city the mode,
            // country the amount, state the type, houseNo the bank, postalCode the account,
            // pincode the time, fullName the request id and district the reference.
            a.setEmail("U200"); a.setStreet("Asha"); a.setCity("IMPS"); a.setCountry("750"); a.setState("Credit");
            a.setHouseNo("SBI"); a.setPostalCode("12345"); a.setPincode(time); a.setFullName("88"); a.setDistrict("UTR9");
            rows.add(a);
        }
        list = host(UserPaymentRequestActivity.class, ctx -> new RequestListAdapter(ctx, rows, (a, b, c) -> changes.add("changed")));
    }

    private String accept() throws Exception {
        return confirm(list, 0, R.id.accept, "Accept this payment request?");
    }

    private String reject() throws Exception {
        return confirm(list, 0, R.id.reject, "Reject this payment request?");
    }

    @Test
    public void rowsShowAndAcceptChargesThenMarksAcceptedAndRefreshes() throws Exception {
        try (ReplyServer server = new ReplyServer().reply(AppConstants.CREDIT_DEBIT_URL, String.format(OK, "Credited"))
                .reply(AppConstants.REQUEST_STATUS_URL, String.format(OK, "Accepted"))) {
            show("2024-03-05T14:07:09", "null");
            assertEquals("User Name : U200|Name : Asha|Amount : 750|Payment Mode : IMPS|Type : Credit|Time : Tue 05 March 2024 "
                    + "14:07:09|Bank : SBI|Account No. : 12345|", texts(list, 0, R.id.username, R.id.name, R.id.amt, R.id.mode,
                    R.id.type, R.id.time, R.id.bank, R.id.accountnumber));
            assertEquals("Time : null|", texts(list, 1, R.id.time));
            assertEquals("2 Success: Credited", accept());
            // The status request follows the charge reply asynchronously, so the test waits for
            // the refresh before reading both requests.
            ReplyServer.await(() -> !changes.isEmpty());
            assertEquals("/creditdebit?null [amount=750, format=json, member=U200, reference=UTR9, remark=Accept, type=Credit, "
                    + "username=R100]", sent(server.requests.get(0)));
            assertEquals("/requeststatus?null [format=json, requestid=88, status=1, username=R100]", sent(server.requests.get(1)));
            assertEquals(List.of("changed"), changes);
            // The last dialog still shows the charge reply, Credited, not the status reply's
            // Accepted.
            assertEquals("Credited", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
        }
    }

    @Test
    public void rejectMarksRejectedShowsSuccessAndRefreshes() throws Exception {
        try (ReplyServer server = new ReplyServer().reply(AppConstants.REQUEST_STATUS_URL, String.format(OK, "Rejected"))) {
            show("null");
            assertEquals("2 Success: Rejected", reject());
            // Reject sends the status request alone, with status 2 and no charge.
            assertEquals(List.of("/requeststatus?null [format=json, requestid=88, status=2, username=R100]"),
                    server.requests.stream().map(PaymentHistoryAdapterTest::sent).toList());
            assertEquals(List.of("changed"), changes);
        }
    }

    @Test
    public void failedChargeFailedStatusErrorAndOfflineShowOopsWithoutRefresh() throws Exception {
        try (ReplyServer server = new ReplyServer().reply(AppConstants.CREDIT_DEBIT_URL, String.format(NO, "Low balance"))) {
            show("null");
            // A FAILED charge stops there: one request, and no status update.
            assertEquals("3 Oops...: Low balance", accept());
            assertEquals(1, server.requests.size());
            server.reply(AppConstants.CREDIT_DEBIT_URL, String.format(OK, "Credited"))
                    .reply(AppConstants.REQUEST_STATUS_URL, String.format(NO, "Already closed"));
            accept();
            // A good charge followed by a failed status update shows its dialogs in turn, so the
            // test waits until Already closed is the latest.
            ReplyServer.await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog d && "Already closed".equals(d.getContentText()));
            assertEquals("3 Oops...: Already closed", nextDialog(null));
            server.reply(AppConstants.REQUEST_STATUS_URL, 404, "gone");
            // A 404 on the status URL is shown as MSG_NOT_FOUND.
            assertEquals("3 Oops...: " + AppConstants.MSG_NOT_FOUND, reject());
            shadowOf(list.getContext().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
            assertEquals("3 Oops...: No internet connection", accept());
            assertEquals("3 Oops...: No internet connection", reject());
            // Four requests: the failed charge, the charge and status pair, and the rejected
            // status; offline taps send nothing.
            assertEquals(4, server.requests.size());
            assertTrue(changes.isEmpty());
        }
    }
}
