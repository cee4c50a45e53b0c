/*
 * Mounts UserListAdapter in UserListActivity and checks row texts, flag-driven visibility, the
 * forgot-password request and its replies, paging through onResult and AppState.userList,
 * filtering and the add/reverse tap. Flags are string preferences written with set; forgot takes
 * effect on the next tap, while reverse is set before the rows it affects are shown. The users
 * field is the adapter's own list, so filtering is checked on it directly.
 */
package app.adapter;

import static app.adapter.PaymentHistoryAdapterTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velvelor.R;
import com.velvelor.ReplyServer;
import com.velvelor.activity.CreditandDebitActivity;
import com.velvelor.activity.UserListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import md.UserSession;
import model.UserRecord;
import qf.AppState;
import sd.AppConstants;

/** The users list: rows, filter, appended pages, the forgot-password request and the add/reverse tap. */
@RunWith(RobolectricTestRunner.class)
public class UserListAdapterTest {
    private final List<UserRecord> users = new ArrayList<>();
    private RecyclerView list;

    private static UserRecord user(String userName, String name, String balance) {
        UserRecord u = new UserRecord();
        // The DMR balance is the balance prefixed with D, so its text proves which field is shown.
        u.setUserName(userName); u.setName(name); u.setBalance(balance); u.setDmrBalance("D" + balance);
        return u;
    }

    private static void set(String flag, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences(UserSession.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(flag, value).commit();
    }

    private UserListAdapter show(UserRecord... rows) {
        users.addAll(List.of(rows));
        // The empty anonymous AdapterListener relies only on the interface's default methods.
        list = host(UserListActivity.class, ctx -> new UserListAdapter(ctx, users, new listeners.AdapterListener() { }));
        return (UserListAdapter) list.getAdapter();
    }

    private View view(int row, int id) {
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    private String forgot(int row) throws Exception {
        return confirm(list, row, R.id.liner_forgot, "Send a new password to this user?");
    }

    @Test
    public void rowsShowAndForgotPasswordIsSent() throws Exception {
        set("dmr", "true");
        set("forgot", "true");
        try (ReplyServer server = new ReplyServer().reply(AppConstants.REQUEST_FORGOT_PASSWORD,
                "{\"statuscode\":\"SUCCESS\",\"status\":\"Password sent\"}")) {
            // The dmr flag makes the DMR balance visible, and with forgot set this ten-character
            // name is accepted.
            show(user("R200000001", "Asha", "150.00"));
            assertEquals("R200000001|Asha|150.00|D150.00|",
                    texts(list, 0, R.id.list_username, R.id.list_name, R.id.list_balance, R.id.list_dmrbalance));
            assertEquals(View.VISIBLE, view(0, R.id.list_dmrbalance).getVisibility());
            assertEquals("2 Success: Password sent", forgot(0));
            assertEquals(List.of("/forgotpassword?null [action=forgotpassword, username=R200000001]"),
                    server.requests.stream().map(PaymentHistoryAdapterTest::sent).toList());
        }
    }

    @Test
    public void forgotNameRulesRepliesAndOffline() throws Exception {
        try (ReplyServer server = new ReplyServer()) {
            // Without the forgot flag only the empty name is refused, so A is sent; once the flag
            // is set the nine-character R20000001 is refused too.
            show(user("A", "Asha", "1"), user("", "Ravi", "2"), user("R20000001", "Mina", "3"));
            server.reply(AppConstants.REQUEST_FORGOT_PASSWORD, "{\"statuscode\":\"FAILED\",\"status\":\"No such user\"}");
            // A FAILED reply gives a dialog of type 1, unlike the type 3 of every other failure
            // here.
            assertEquals("1 Oops...: No such user", forgot(0));
            assertEquals("3 Oops...: User Name Not Valid!", tap(list, 1, R.id.liner_forgot));
            set("forgot", "true");
            assertEquals("3 Oops...: User Name Not Valid!", tap(list, 2, R.id.liner_forgot));
            set("forgot", "false");
            // A statuscode that is neither SUCCESS nor FAILED gets a fixed no-answer text instead
            // of the server's status.
            server.reply(AppConstants.REQUEST_FORGOT_PASSWORD, "{\"statuscode\":\"WAIT\",\"status\":\"Later\"}");
            assertEquals("3 Oops...: The server did not answer. Please try again later.", forgot(0));
            server.reply(AppConstants.REQUEST_FORGOT_PASSWORD, 503, "busy");
            assertEquals("3 Oops...: " + AppConstants.MSG_UNAVAILABLE, forgot(0));
            shadowOf(list.getContext().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
            assertEquals("3 Oops...: No internet connection", forgot(0));
            // Three requests: the FAILED, WAIT and 503 replies; refused names and the offline tap
            // send nothing.
            assertEquals(3, server.requests.size());
        }
    }

    @Test
    public void userPagesAppendAndSetHasMoreUsers() {
        UserListAdapter adapter = show(user("R1", "Asha", "1"));
        // A full page of PAGE_SIZE users is expected to set hasMoreUsers and a shorter one to
        // clear it; both are appended.
        AppState.userList = new ArrayList<>(Collections.nCopies(AppConstants.PAGE_SIZE, user("R2", "Ravi", "2")));
        adapter.onResult("USER", null);
        assertTrue(AppConstants.hasMoreUsers);
        AppState.userList = new ArrayList<>(List.of(user("R3", "Mina", "3")));
        adapter.onResult("USER", null);
        assertFalse(AppConstants.hasMoreUsers);
        // PAGE_SIZE + 2 counts the first user, the full page and the one-user page.
        assertEquals(AppConstants.PAGE_SIZE + 2, list.getAdapter().getItemCount());
        adapter.filter("mina");
        // The filter rewrites users in place, and an empty query must bring back every appended
        // row.
        assertEquals("[R3]", users.stream().map(UserRecord::getUserName).toList().toString());
        adapter.filter("");
        assertEquals(AppConstants.PAGE_SIZE + 2, users.size());
        AppConstants.hasMoreUsers = true;
        AppState.userList = new ArrayList<>();
        // An empty USER page leaves the flag and list as they were, while a code other than USER,
        // ELSE here, clears the flag without a dialog.
        adapter.onResult("USER", null);
        assertTrue(AppConstants.hasMoreUsers);
        assertEquals(AppConstants.PAGE_SIZE + 2, users.size());
        adapter.onResult("ELSE", null);
        assertFalse(AppConstants.hasMoreUsers);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void filterMatchesUserNameBalanceOrNameAndEmptyRestores() {
        UserListAdapter adapter = show(user("R100", "Asha", "75.50"), user("K200", "Ravi", "10.00"));
        // Each pair is a query and the expected user names: matching ignores case and looks at
        // user name, balance and name.
        for (String[] c : new String[][]{{"k2", "[K200]"}, {"75.5", "[R100]"}, {"RAVI", "[K200]"}, {"zz", "[]"}, {"", "[R100, K200]"}}) {
            adapter.filter(c[0]);
            assertEquals(c[1], users.stream().map(UserRecord::getUserName).toList().toString());
        }
    }

    @Test
    public void addReverseOpensCreditDebitAndFlagsHideButtons() {
        show(user("R100", "Asha", "1"));
        // With no flags stored, the add/reverse button and DMR balance are hidden.
        assertEquals(View.GONE, view(0, R.id.list_add_reverse).getVisibility());
        assertEquals(View.GONE, view(0, R.id.list_dmrbalance).getVisibility());
        set("reverse", "true");
        // show adds to users and builds a new host, so R200 is row 1 of a screen that has the
        // reverse flag.
        show(user("R200", "Ravi", "2"));
        assertEquals(View.VISIBLE, view(1, R.id.list_add_reverse).getVisibility());
        view(1, R.id.list_add_reverse).performClick();
        // The tap is expected to open CreditandDebitActivity with the row's user name as an extra.
        Intent started = shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
        assertEquals(CreditandDebitActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("R200", started.getStringExtra(AppConstants.EXTRA_USER_NAME));
    }
}
