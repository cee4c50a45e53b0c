/*
 * Checks which service tiles ReportServicesActivity lists and what tapping them starts, driving
 * every case through the preferences file named UserSession.PREFS_NAME. open writes the given keys
 * and then builds a fresh activity, so the values are in place before creation. Tile ids are read
 * back from the ServiceGridAdapter behind the gridviewtabmore grid. Taps go through
 * performItemClick, and the started intent is popped from the activity's shadow.
 * AppConstants.balanceListener is static, so the @After method clears it to keep the logout test's
 * listener out of other tests.
 */
package com.velvelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.GridView;

import com.velvelor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.adapter.ServiceGridAdapter;
import md.UserSession;
import model.PageInfo;
import sd.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class ReportServicesActivityTest {
    /**
     * Tile ids in display order for a session without role keys. The full SDealer session puts
     * 101–107 before this block and inserts 1, 3, 6, 10, 12 and 8 at fixed spots inside it.
     */
    private static final List<Integer> COMMON = List.of(0, 25, 1001, 2, 9, 11, 7, 4, 5, 13, 14, 15, 16, 19, 21, 22, 23, 18, 17, 20);
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void noListener() {
        AppConstants.balanceListener = null;
    }

    /**
     * Takes alternating key/value pairs: ("usertype", "SDealer") stores usertype=SDealer. Nothing
     * is cleared first, so keys from earlier calls in the same test stay stored. commit writes
     * synchronously, so the next build sees the values.
     */
    private void session(String... kv) {
        SharedPreferences.Editor e = ctx.getSharedPreferences(UserSession.PREFS_NAME, Context.MODE_PRIVATE).edit();
        for (int i = 0; i < kv.length; i += 2) e.putString(kv[i], kv[i + 1]);
        e.commit();
    }

    private ReportServicesActivity open(String... kv) {
        session(kv);
        return Robolectric.buildActivity(ReportServicesActivity.class).setup().get();
    }

    private static List<PageInfo> tiles(ReportServicesActivity a) {
        // Reads the adapter's items list directly, so it reflects the list the activity built
        // rather than what the grid has drawn.
        return ((ServiceGridAdapter) ((GridView) a.findViewById(R.id.gridviewtabmore)).getAdapter()).items;
    }

    private static List<Integer> ids(ReportServicesActivity a) {
        return tiles(a).stream().map(PageInfo::getId).collect(Collectors.toList());
    }

    /** Taps the tile with this id: the screen it started and the extras, or null. */
    private static String tap(ReportServicesActivity a, int tile) {
        // The tile's index in the adapter list is passed as both the position and the id of the
        // click.
        int position = ids(a).indexOf(tile);
        ((GridView) a.findViewById(R.id.gridviewtabmore)).performItemClick(null, position, position);
        // getNextStartedActivity removes the intent it returns, so each tap sees only what that
        // tap started; null means nothing was started.
        Intent next = shadowOf(a).getNextStartedActivity();
        // The short class name is relative to the app package, hence the leading dot. Extras print
        // as Bundle[{...}], or as null when there are none.
        return next == null ? null : next.getComponent().getShortClassName() + " " + next.getExtras();
    }

    @Test
    public void showsCommonTilesAndOpensTheirScreens() {
        ReportServicesActivity a = open();
        assertEquals(COMMON, ids(a));
        assertEquals(".activity.HistoryActivity null", tap(a, 2));
    }

    @Test
    public void roleTilesFollowUserTypeAndFlags() {
        ReportServicesActivity a = open("usertype", "SDealer", "credit", "true", "debit", "true", "mdealerlist", "true", "dealerlist", "true",
                "vendorlist", "true", "userpaymentrequest", "true", "kyc", "true", "dmr", "true", "paymentrequest", "true");
        // With SDealer and every flag true, all seven role tiles lead the list and the six extra
        // tiles join the common block.
        assertEquals(List.of(101, 102, 103, 104, 105, 106, 107, 0, 25, 1001, 1, 2, 3, 6, 9, 10, 11, 12, 7, 8, 4, 5, 13, 14, 15, 16, 19, 21, 22,
                23, 18, 17, 20), ids(a));
        // Tile 102's label names both operations while debit is on.
        assertEquals("Credit / Debit", tiles(a).get(1).getLabel());
        // Every flag is still stored as true from the previous open, yet for MDealer only 103
        // drops out.
        assertEquals(List.of(101, 102, 104, 105, 106, 107, 0), ids(open("usertype", "MDealer")).subList(0, 7));
        // Dealer with debit off loses 103 and 104, and tile 102's label becomes just "Credit".
        a = open("usertype", "Dealer", "debit", "false");
        assertEquals(List.of(101, 102, 105, 106, 107, 0), ids(a).subList(0, 6));
        assertEquals("Credit", tiles(a).get(1).getLabel());
        // usertype is still Dealer and debit still off from the previous call; turning credit off
        // also drops 102.
        assertEquals(List.of(101, 105, 106, 107, 0), ids(open("credit", "false")).subList(0, 5));
        // The lowercase "sdealer" gets no role tiles even though the list flags are still stored
        // as true. Turning kyc, dmr and paymentrequest off removes the extra tiles, leaving
        // exactly COMMON.
        assertEquals(COMMON, ids(open("usertype", "sdealer", "kyc", "false", "dmr", "false", "paymentrequest", "false")));
    }

    @Test
    public void tilesPutExtrasProfileRuleAndLogout() {
        ReportServicesActivity a = open("usertype", "SDealer", "mdealerlist", "true");
        assertEquals(".activity.UserListActivity Bundle[{usertype=MDealer}]", tap(a, 103));
        // Written after the activity was built: the profile rule is read when the tile is tapped,
        // not at creation.
        session("profilecompleted", "true");
        assertEquals(".activity.MainProfileActivity null", tap(a, 14));
        session("profileverified", "true");
        assertEquals(".activity.ProfileActivity null", tap(a, 14));
        // Tiles 21, 22 and 23 map in order to these titles and to paths appended to BASE_URL.
        String[][] policies = {{"Terms and Conditions", "/terms-conditions"}, {"Privacy Policy", "/privacy-policy"}, {"Refund Policy", "/refund-policy"}};
        for (int i = 0; i < 3; i++) {
            assertEquals(".activity.PolicyActivity Bundle[{url=" + AppConstants.BASE_URL + policies[i][1] + ", title=" + policies[i][0] + "}]", tap(a, 21 + i));
        }
        // Gives the logout a stored session to clear.
        session("userid", "U7", "token", "T1");
        List<String> calls = new ArrayList<>();
        // Records the code of each balance callback; the test expects none during logout.
        AppConstants.balanceListener = (s, record, code, message) -> calls.add(code);
        // Tile 20, the last tile, logs out.
        int position = ids(a).indexOf(20);
        ((GridView) a.findViewById(R.id.gridviewtabmore)).performItemClick(null, position, position);
        Intent pin = shadowOf(a).getNextStartedActivity();
        assertEquals(".secure.PinActivity", pin.getComponent().getShortClassName());
        // The flags must equal exactly NEW_TASK|CLEAR_TASK, so the pin screen replaces the whole
        // task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, pin.getFlags());
        assertEquals("", new UserSession(ctx).getUserId());
        assertEquals(List.of(), calls);
        // Logout also finishes this screen.
        assertTrue(a.isFinishing());
    }
}
