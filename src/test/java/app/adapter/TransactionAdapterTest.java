/*
 * Tests TransactionAdapter by creating and binding holders directly, with no layout pass, over a
 * list the test keeps. It checks the labelled texts, time formatting and its raw fallbacks, and
 * that filter narrows and restores that same list.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import md.UserSession;
import model.EventRecord;

@RunWith(RobolectricTestRunner.class)
public class TransactionAdapterTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<EventRecord> rows = new ArrayList<>(List.of(
            record("Airtel", "9876543210", "199", "OP1", "SUCCESS", "REQ1", "TX1", "2020-01-05T14:30:00"),
            record("Jio", "9123456789", "49", "OP2", "FAILED", "REQ2", "TX2", "05/01/2020")));
    private final TransactionAdapter adapter = new TransactionAdapter(activity, rows);

    /**
     * Arguments follow display order: category is the provider, amount the mobile number, name the
     * recharge amount, code the operator id, notes the status, startDate the request id, endDate
     * the transaction id, title the time.
     */
    private static EventRecord record(String... f) {
        EventRecord r = new EventRecord();
        r.setCategory(f[0]); r.setAmount(f[1]); r.setName(f[2]); r.setCode(f[3]);
        r.setNotes(f[4]); r.setStartDate(f[5]); r.setEndDate(f[6]); r.setTitle(f[7]);
        return r;
    }

    private String row(int position) {
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        // The public createViewHolder and bindViewHolder run the adapter's onCreateViewHolder and
        // onBindViewHolder, here with view type 0.
        TransactionAdapter.TransactionViewHolder h = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(h, position);
        return String.join("|", h.providerName.getText(), h.mobileNumber.getText(), h.amount.getText(),
                h.opTransId.getText(), h.transStatus.getText(), h.reqId.getText(), h.transId.getText(), h.time.getText());
    }

    @Test
    public void bindsRecordTextsWithFormattedTime() {
        assertEquals(2, adapter.getItemCount());
        assertEquals("Provider Name : Airtel|Mobile Number : 9876543210|Recharge Amount : 199|OP Trans. ID : OP1|"
                + "Transaction Status : SUCCESS|Req. ID : REQ1|Trans. ID : TX1|Time : Sun 05 January 2020 14:30:00", row(0));
    }

    @Test
    public void timeShownRawWhenUnparsableOrSessionDateIsNull() {
        // The regex drops everything up to the last bar, leaving the time field.
        assertEquals("Time : 05/01/2020", row(1).replaceAll(".*\\|", ""));
        // A session date stored as the text null makes even an ISO time be shown raw.
        activity.getSharedPreferences(UserSession.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("sessiondate", "null").commit();
        assertEquals("Time : 2020-01-05T14:30:00", row(0).replaceAll(".*\\|", ""));
    }

    @Test
    public void filterKeepsMatchesInCallersListAndEmptyRestores() {
        // Matching ignores case and covers provider, transaction id, mobile number and status; OP2
        // matching nothing shows the operator id is not searched.
        adapter.filter("JIO");
        assertEquals(List.of("Jio"), categories());
        adapter.filter("tx1");
        assertEquals(List.of("Airtel"), categories());
        adapter.filter("9123");
        assertEquals(List.of("Jio"), categories());
        adapter.filter("OP2");
        assertEquals(0, adapter.getItemCount());
        adapter.filter("");
        assertEquals(List.of("Airtel", "Jio"), categories());
        adapter.filter("fail");
        // A null query keeps the previous filter instead of restoring.
        adapter.filter(null);
        assertEquals(List.of("Jio"), categories());
    }

    private List<String> categories() {
        List<String> out = new ArrayList<>();
        for (EventRecord r : rows) out.add(r.getCategory());
        return out;
    }
}
