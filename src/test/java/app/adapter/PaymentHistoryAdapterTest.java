/*
 * Drives PaymentHistoryAdapter inside a RecyclerView of PaymentRequestActivity while a local
 * ReplyServer answers the delete URL. Its static helpers are imported by RequestListAdapterTest
 * and UserListAdapterTest: host mounts an adapter, texts reads row labels, tap and confirm click a
 * row button and wait for the SweetAlertDialog that follows, and sent makes a recorded request
 * comparable. The changes list records each call of the adapter's refresh callback, so an empty
 * list proves no refresh happened.
 */
package app.adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvelor.R;
import com.velvelor.ReplyServer;
import com.velvelor.activity.PaymentRequestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Function;

import cn.pedant.SweetAlert.SweetAlertDialog;
import md.UserSession;
import model.FormData;
import sd.AppConstants;

/** The payment requests list: rows, and delete through confirm, StatusRequester and the reply dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class PaymentHistoryAdapterTest {
    /**
     * JUnit builds a new test object per test, so every test starts with an empty list.
     */
    private final List<String> changes = new ArrayList<>();
    private RecyclerView list;

    /** Shows the adapter in a RecyclerView of the screen, signed in as R100. Also used by the other adapter tests. */
    static RecyclerView host(Class<? extends Activity> screen, Function<Context, RecyclerView.Adapter<?>> adapter) {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(screen).create();
        Context ctx = c.get();
        // The username is stored before the adapter is created, which is where R100 in every sent
        // request comes from.
        ctx.getSharedPreferences(UserSession.PREFS_NAME, Context.MODE_PRIVATE).edit().putString("username", "R100").commit();
        RecyclerView list = new RecyclerView(ctx);
        list.setLayoutManager(new LinearLayoutManager(ctx));
        list.setAdapter(adapter.apply(ctx));
        c.get().setContentView(list);
        // Driving the screen to visible after setting the content view gets the rows laid out, so
        // their view holders can be found.
        c.start().postCreate(null).resume().visible();
        return list;
    }

    /** The texts of these views of a row, each followed by "|". */
    static String texts(RecyclerView list, int row, int... ids) {
        StringBuilder s = new StringBuilder();
        // findViewHolderForAdapterPosition returns null for rows not laid out, so this relies on
        // the h1500dp qualifier keeping every test row on screen.
        for (int id : ids) s.append(((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText()).append('|');
        return s.toString();
    }

    /** The request's path and its form parameters, sorted. */
    static String sent(String request) {
        // Splitting at the first space separates path from form body, and the TreeSet sorts the
        // body, so "b=2&a=1" becomes [a=1, b=2] whatever order was sent.
        String[] parts = request.split(" ", 2);
        return parts[0] + " " + new TreeSet<>(List.of(parts[1].split("&")));
    }

    /** Waits for a new SweetAlertDialog after the one given and tells its type, title and content. */
    static String nextDialog(Object before) throws Exception {
        // Comparing by identity with the dialog seen before makes sure a newly shown dialog is
        // read, not the one already on record.
        ReplyServer.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        SweetAlertDialog d = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // The type is printed as its int, which is why expected texts start with a number.
        return d.getAlertType() + " " + d.getTitleText() + ": " + d.getContentText();
    }

    /** Clicks a row's button and gives the dialog it shows. */
    static String tap(RecyclerView list, int row, int button) throws Exception {
        Object before = ShadowDialog.getLatestDialog();
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(button).performClick();
        return nextDialog(before);
    }

    /** Clicks a row's button, checks the question asked, confirms it and gives the dialog that follows. */
    static String confirm(RecyclerView list, int row, int button, String question) throws Exception {
        assertEquals("3 Are you sure?: " + question, tap(list, row, button));
        Object ask = ShadowDialog.getLatestDialog();
        ((SweetAlertDialog) ask).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        return nextDialog(ask);
    }

    private static FormData row(String id, String time) {
        FormData f = new FormData();
        f.setTitle(id); f.setSubject("500"); f.setState("UPI"); f.setRemarks("Credit");
        f.setCategory("Pending"); f.setDueDate(time); f.setAmount("Ref 77");
        return f;
    }

    private String delete(int row) throws Exception {
        return confirm(list, row, R.id.delete, "Delete this payment request?");
    }

    private void show(FormData... rows) {
        list = host(PaymentRequestActivity.class,
                ctx -> new PaymentHistoryAdapter(ctx, new ArrayList<>(List.of(rows)), (a, b, c) -> changes.add("changed")));
    }

    @Test
    public void rowsShowAndDeleteConfirmedRefreshesList() throws Exception {
        try (ReplyServer server = new ReplyServer().reply(AppConstants.DELETE_REQUEST_URL,
                "{\"statuscode\":\"SUCCESS\",\"status\":\"Request deleted\"}")) {
            // ISO times are expected to be reformatted with the weekday, while "null" and a slash
            // date are shown as given.
            show(row("41", "2024-03-05T14:07:09"), row("42", "null"), row("43", "05/03/2024"));
            assertEquals("Amount : 500|Payment Mode : UPI|Type : Credit|Status : Pending|Time : Tue 05 March 2024 14:07:09|"
                    + "Payment Info : Ref 77|", texts(list, 0, R.id.amt, R.id.mode, R.id.type, R.id.status, R.id.time, R.id.info));
            assertEquals("Time : null|Time : 05/03/2024|", texts(list, 1, R.id.time) + texts(list, 2, R.id.time));
            assertEquals("2 Success: Request deleted", delete(1));
            // requestid is row 1's title, 42.
            assertEquals("/deleterequest?null [format=json, requestid=42, username=R100]", sent(server.requests.get(0)));
            assertEquals(List.of("changed"), changes);
        }
    }

    @Test
    public void deleteFailedErrorOrOfflineShowsOopsWithoutRefresh() throws Exception {
        try (ReplyServer server = new ReplyServer()) {
            show(row("41", "null"));
            server.reply(AppConstants.DELETE_REQUEST_URL, "{\"statuscode\":\"FAILED\",\"status\":\"Not yours\"}");
            assertEquals("3 Oops...: Not yours", delete(0));
            // An HTTP 500 is shown as MSG_SERVER_ERROR, not as the body.
            server.reply(AppConstants.DELETE_REQUEST_URL, 500, "down");
            assertEquals("3 Oops...: " + AppConstants.MSG_SERVER_ERROR, delete(0));
            // With no active network the delete is refused before sending, so three deletes reach
            // the server only twice.
            shadowOf(list.getContext().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
            assertEquals("3 Oops...: No internet connection", delete(0));
            assertEquals(2, server.requests.size());
            assertTrue(changes.isEmpty());
        }
    }
}
