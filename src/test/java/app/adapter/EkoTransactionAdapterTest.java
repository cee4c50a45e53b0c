/*
 * Runs EkoTransactionAdapter under Robolectric with records built by txn, checking row texts,
 * sticky headers, status colours, time formatting, header ids and the refund button. The first
 * test goes through a real StickyListHeadersListView so header wrapping happens; the second calls
 * getView with one reused row, so each bind must overwrite what the previous record left.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velvelor.R;
import com.velvelor.ekodmr.eko.ResendRf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import ekomodel.EkoTransaction;
import qf.AppState;
import sd.AppConstants;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

@RunWith(RobolectricTestRunner.class)
public class EkoTransactionAdapterTest {
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    /**
     * Every field derives from n so a row's texts show which record it is; record "2" gets amount
     * 200, shown after the rupee sign.
     */
    private static EkoTransaction txn(String n, String status, String time) {
        EkoTransaction t = new EkoTransaction();
        t.setStatus(status); t.setTimestamp(time); t.setAmount(n + "00");
        t.setOpTxnId("OP" + n); t.setTxnId("T" + n); t.setBank("Bank" + n); t.setIfsc("IFSC" + n); t.setAccountNo("AC" + n);
        return t;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowTransfersAndRefundOpensRefundScreen() {
        // The adapter gets AppState.ekoTransactions itself, and the literal time "null" is
        // expected to be shown as is.
        AppState.ekoTransactions = new ArrayList<>(Arrays.asList(txn("1", "SUCCESS", "2024-01-05T09:30:00"),
                txn("2", "FAILED", "null")));
        StickyListHeadersListView list = new StickyListHeadersListView(activity);
        activity.setContentView(list);
        list.setAdapter(new EkoTransactionAdapter(activity, AppState.ekoTransactions));
        // Idling the main looper lets the list lay out its children before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Both positions fall in header group 0, so only the first row carries the header.
        assertTrue(((WrapperView) list.getListChildAt(0)).hasHeader());
        assertFalse(((WrapperView) list.getListChildAt(1)).hasHeader());
        View row = ((WrapperView) list.getListChildAt(1)).getItem();
        assertEquals("Status : FAILED|OP Txn. : OP2|Bank : Bank2|Account No. : AC2|IFSC : IFSC2|Amount : \u20B9200|Time : null",
                String.join("|", text(row, R.id.status), text(row, R.id.optxn), text(row, R.id.bank), text(row, R.id.acno),
                        text(row, R.id.ifsc), text(row, R.id.amount), text(row, R.id.timestamp)));
        // The click must start ResendRf with the OP id as reference and the txn id as token.
        row.findViewById(R.id.refund).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResendRf.class.getName(), intent.getComponent().getClassName());
        assertEquals("OP2", intent.getStringExtra(AppConstants.EXTRA_REFERENCE_ID));
        assertEquals("T2", intent.getStringExtra(AppConstants.EXTRA_TOKEN));
    }

    @Test
    public void recycledRowsTakeStatusColourAndTimeOfTheirRecord() {
        EkoTransactionAdapter adapter = new EkoTransactionAdapter(activity, Arrays.asList(
                txn("1", "FAILED", "05/01/2024 14:30"), txn("2", "SUCCESS", "2024-01-05T14:30:00"), txn("3", "PENDING", "null"), txn("4", null, "null")));
        FrameLayout parent = new FrameLayout(activity);
        View row = adapter.getView(0, null, parent);
        assertEquals(Color.RED, ((TextView) row.findViewById(R.id.status)).getCurrentTextColor());
        assertEquals("Time : 05/01/2024 14:30", text(row, R.id.timestamp));
        // The same view must come back, rebound: SUCCESS gives colour 0xff007700 and
        // "2024-01-05T14:30:00" becomes "2024-01-05 14:30:00", while the slash time above stays as
        // given.
        assertEquals(row, adapter.getView(1, row, parent));
        assertEquals(0xff007700, ((TextView) row.findViewById(R.id.status)).getCurrentTextColor());
        assertEquals("Time : 2024-01-05 14:30:00", text(row, R.id.timestamp));
        // Binding the red FAILED row first shows that PENDING resets the colour rather than
        // keeping red.
        adapter.getView(0, row, parent);
        adapter.getView(2, row, parent);
        assertEquals("Status : PENDING", text(row, R.id.status));
        assertEquals(0xff007700, ((TextView) row.findViewById(R.id.status)).getCurrentTextColor());
        adapter.getView(3, row, parent);
        assertEquals("Status : null|OP Txn. : OP4", text(row, R.id.status) + "|" + text(row, R.id.optxn));
        // A null status prints as null, and the refund button's tag holds the position.
        assertEquals(3, row.findViewById(R.id.refund).getTag());
        // Header ids group positions by hundreds: 0 and 99 give 0, 100 gives 1.
        assertEquals(Arrays.asList(0L, 0L, 1L), Arrays.asList(adapter.getHeaderId(0), adapter.getHeaderId(99), adapter.getHeaderId(100)));
    }
}
