/*
 * Exercises the response requesters of app.net.responses, plus yd.NumberSubmitRequest, against a
 * ReplyServer on BASE_URL. Each Send wraps one requester's singleton so call can give it one
 * canned reply at URL, gather the code and message its listener reports, and wait for them. The
 * tests then check what each parse publishes into AppState fields, how status codes and HTTP
 * errors become messages, the no-response path with its Crashlytics log entry, and that empty or
 * malformed bodies leave shared lists untouched. The server and balanceListener are reset around
 * each test.
 */
package app.net.responses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static sd.AppConstants.*;

import android.content.Context;

import com.velvelor.ReplyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import je.PaymentResultListener;
import model.TicketRecord;
import qf.AppState;

/** The requesters no screen calls yet: their replies, stored state and fault paths. */
@RunWith(RobolectricTestRunner.class)
public class RequestersTest {
    /**
     * One signature for every requester, so call and the loops below can drive them alike; each
     * lambda adapts a requester's own send method.
     */
    interface Send { void to(Context c, PaymentResultListener l, String url, Map<String, String> p); }

    static final String URL = BASE_URL + "/req";
    static final Send COMM = (c, l, u, p) -> CommissionListRequest.getInstance(c).sendRequest(l, u, p);
    static final Send DOWN = (c, l, u, p) -> DownlineRequester.getInstance(c).sendRequest(l, u, p);
    static final Send HIST = (c, l, u, p) -> HistoryRequester.getInstance(c).sendRequest(l, u, p);
    static final Send RPD = (c, l, u, p) -> RpdRequester.getInstance(c).sendRequest(l, u, p);
    static final Send RPM = (c, l, u, p) -> RpmRequester.getInstance(c).sendRequest(l, u, p);
    static final Send RAZOR = (c, l, u, p) -> RazorpayOrderRequest.getInstance(c).sendRequest(l, u, p);
    static final Send PAY = (c, l, u, p) -> PaymentStatusRequest.getInstance(c).sendRequest(l, u, p);
    static final Send PEND = (c, l, u, p) -> PendingStatusRequest.getInstance(c).sendRequest(l, u, p);
    static final Send TXN = (c, l, u, p) -> TransactionStatusRequest.getInstance(c).sendRequest(l, u, p);
    static final Send COMP = (c, l, u, p) -> CompletionStatusRequest.getInstance(c).sendRequest(l, u, p);
    static final Send GEN = (c, l, u, p) -> GenericStatusRequester.getInstance(c).sendRequest(l, u, p);
    static final Send STAT = (c, l, u, p) -> StatusRequester.getInstance(c).sendRequest(l, u, p);
    static final Send SUBMIT = (c, l, u, p) -> yd.NumberSubmitRequest.getInstance(c).send(l, u, p);
    static TicketRecord record;
    /**
     * RECH reports through a three-argument callback; the record it hands over is kept in record,
     * and the plain listener still gets code and message.
     */
    static final Send RECH = (c, l, u, p) -> RechargeRequester.getInstance(c)
            .sendRequest((code, m, r) -> { record = r; l.onResult(code, m); }, u, p);
    /**
     * Expected listener output when a body cannot be read as the expected JSON, or when RAZOR's
     * reply lacks an order id.
     */
    static final String WRONG = "ERROR|Something wrong happening!!";
    /**
     * PEND alone reports this instead of the usual error text, both on an HTTP error and with no
     * response.
     */
    static final String SLOW = "ERROR|Please Check The Internet Connection.. Internet Connection is slow.";
    /**
     * The report keys sent to both RPD and RPM.
     */
    static final String RPT = "user Rolename openingbal addbalance baltransfer addoldrefund commission surcharge "
            + "totalrecharge closingbalance expectedclosing diff";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A thread-safe list, as the listener adds results while await polls it.
     */
    private final List<String> got = new CopyOnWriteArrayList<>();
    private ReplyServer server;

    @Before
    public void start() throws Exception {
        server = new ReplyServer();
    }

    @After
    public void stop() {
        server.close();
        // balanceListener is a static of AppConstants set by the recharge test; clearing it keeps
        // later tests from writing into an old list.
        balanceListener = null;
    }

    /** Sends through s (the server answers status/body) and returns the "code|message" the listener got. */
    private String call(Send s, int status, String body) throws Exception {
        server.reply(URL, status, body);
        got.clear();
        // A fresh TicketRecord each call lets a test see whether RECH replaced it; after an HTTP
        // error it holds null.
        record = new TicketRecord();
        // Every request carries userid=u1, which the commission test finds in the recorded form
        // body.
        s.to(context, (c, m) -> got.add(c + "|" + m), URL, Map.of("userid", "u1"));
        ReplyServer.await(() -> !got.isEmpty());
        return String.join(",", got);
    }

    private String call(Send s, String body) throws Exception {
        return call(s, 200, body);
    }

    /** A JSON object whose keys (space separated) each hold the key followed by "1". */
    private static String obj(String keys) {
        // For "a b" this gives {"a":"a1","b":"b1"}, so each parsed value shows the key it came
        // from.
        return Arrays.stream(keys.split(" ")).map(k -> "\"" + k + "\":\"" + k + "1\"")
                .collect(Collectors.joining(",", "{", "}"));
    }

    private static String st(String code, String message) {
        return "{\"statuscode\":\"" + code + "\",\"status\":\"" + message + "\"}";
    }

    @Test
    public void commissionListPublishesGroups() throws Exception {
        AppState.cachedData = "old";
        String p1 = "{\"providername\":\"Air\",\"providercode\":\"A\",\"ispercent\":true,\"commission\":\"2\","
                + "\"isslab\":true,\"slabcount\":1,\"slab\":[{\"min\":10,\"max\":99,\"ispercent\":true,\"commission\":\"1\"}]}";
        String p2 = "{\"providername\":\"Tata\",\"providercode\":\"T\",\"ispercent\":false,\"commission\":\"3\","
                + "\"isslab\":false,\"slabcount\":0}";
        // Two groups: Mobile with Air, and DTH with Jio and Tata; group i holds i + 1 providers
        // and each group's first provider has one slab, read by reflection.
        assertEquals("COMM|null", call(COMM, "[{\"providertype\":\"Mobile\",\"icon\":\"m\",\"providerscount\":1,\"data\":["
                + p1 + "]},{\"providertype\":\"DTH\",\"icon\":\"d\",\"providerscount\":2,\"data\":["
                + p1.replace("Air", "Jio") + "," + p2 + "]}]"));
        assertEquals(2, AppState.commissionGroups.size());
        for (int i = 0; i < 2; i++) {
            List<?> providers = ReflectionHelpers.getField(AppState.commissionGroups.get(i), "items");
            assertEquals(i + 1, providers.size());
            assertEquals(1, ((List<?>) ReflectionHelpers.getField(providers.get(0), "items")).size());
        }
        // A successful commission load is expected to clear cachedData.
        assertNull(AppState.cachedData);
        // The recorded request doubles as the failure message, so a mismatch shows what was sent.
        assertTrue(server.requests.get(0), server.requests.get(0).contains(" userid=u1"));
    }

    @Test
    public void downlinePublishesRows() throws Exception {
        assertEquals("DOWN|Load", call(DOWN, "[" + obj("username uname amountcharged mn amt status providername "
                + "providertype optranid timestamp reqid tranid") + "]"));
        assertEquals(1, AppState.downlines.size());
        // Downline rows land in records whose bank name holds username and whose IFSC holds amt.
        assertEquals("username1", AppState.downlines.get(0).getBankName());
        assertEquals("amt1", AppState.downlines.get(0).getIfsc());
    }

    @Test
    public void historyPublishesRows() throws Exception {
        String row = obj("summary deduction amt balance status timestamp isrefundrequest isrefundprocessed opname mn "
                + "tranid optranid");
        assertEquals("HISTORY|Load", call(HIST, "[" + row + "," + row + "]"));
        assertEquals(2, AppState.history.size());
    }

    @Test
    public void rpdPublishesSummary() throws Exception {
        AppState.rpdSummary = null;
        // RPD and RPM report an empty message on success.
        assertEquals("RPD|", call(RPD, obj(RPT)));
        assertNotNull(AppState.rpdSummary);
    }

    @Test
    public void rpmPublishesTotals() throws Exception {
        AppState.rpmTotals = null;
        assertEquals("RPM|", call(RPM, obj(RPT)));
        assertNotNull(AppState.rpmTotals);
    }

    @Test
    public void rechargeHandsRecordToCallbackAndBalanceListener() throws Exception {
        List<Object> refreshed = new ArrayList<>();
        balanceListener = (session, r, code, message) -> refreshed.addAll(List.of(session, r, code, message));
        // The listener gets the status field, while the record takes remark as message, field1 as
        // name and ec as status code.
        assertEquals("RECHARGE|status1", call(RECH, obj("reqid status remark balance mn field1 ec")));
        assertEquals("remark1", record.getMessage());
        assertEquals("field11", record.getName());
        assertEquals("ec1", record.getStatusCode());
        assertSame(record, refreshed.get(1));
        // The balance listener, which keeps session, record, code and message in that order, is
        // expected to get the same record instance and the strings 1 and 2 as code and message.
        assertEquals(List.of("1", "2"), refreshed.subList(2, 4));
    }

    @Test
    public void razorpayOrderGivesOrderId() throws Exception {
        // On SUCCESS the message is the orderid field, not status.
        assertEquals("RAZOR|order_9", call(RAZOR, "{\"statuscode\":\"SUCCESS\",\"status\":\"ok\",\"orderid\":\"order_9\"}"));
    }

    @Test
    public void paymentStatusPassesCodeOn() throws Exception {
        assertEquals("PENDING|Awaiting", call(PAY, st("PENDING", "Awaiting")));
    }

    @Test
    public void pendingStatusReportsSuccessAsOrderId() throws Exception {
        assertEquals("ORDERID|Paid", call(PEND, st("SUCCESS", "Paid")));
    }

    @Test
    public void transactionStatusPassesSuccess() throws Exception {
        assertEquals("SUCCESS|Done", call(TXN, st("SUCCESS", "Done")));
    }

    @Test
    public void completionReportsComp() throws Exception {
        assertEquals("COMP|Completed", call(COMP, st("SUCCESS", "Completed")));
    }

    @Test
    public void genericStatusPassesSuccess() throws Exception {
        assertEquals("SUCCESS|Saved", call(GEN, st("SUCCESS", "Saved")));
    }

    @Test
    public void statusCodeBranches() throws Exception {
        // RAZOR turns PENDING into FAILED; an unknown code X is passed on with "Server not
        // Responding!", which PEND appends to the message while TXN and GEN replace it; COMP
        // reports COMP whatever the code.
        assertEquals("FAILED|wait", call(RAZOR, st("PENDING", "wait")));
        assertEquals(WRONG, call(RAZOR, st("SUCCESS", "no order id")));
        assertEquals("PENDING|m", call(PEND, st("PENDING", "m")));
        assertEquals("FAILED|m", call(PEND, st("FAILED", "m")));
        assertEquals("X|mServer not Responding!", call(PEND, st("X", "m")));
        assertEquals("FAILED|m", call(TXN, st("FAILED", "m")));
        assertEquals("X|Server not Responding!", call(TXN, st("X", "m")));
        assertEquals("FAILED|m", call(GEN, st("FAILED", "m")));
        assertEquals("X|Server not Responding!", call(GEN, st("X", "m")));
        assertEquals("COMP|m", call(COMP, st("FAILED", "m")));
    }

    @Test
    public void httpErrorsMapToMessages() throws Exception {
        // Index i pairs an HTTP status with the message GEN and RECH give and the ERROR_ constant
        // PAY gives; 400 gets the generic pair.
        int[] codes = {404, 500, 503, 504, 400};
        String[] msg = {MSG_NOT_FOUND, MSG_SERVER_ERROR, MSG_UNAVAILABLE, MSG_GATEWAY_TIMEOUT, MSG_GENERIC};
        String[] err = {ERROR_404, ERROR_500, ERROR_503, ERROR_504, ERROR_GENERIC};
        for (int i = 0; i < codes.length; i++) {
            assertEquals("ERROR|" + msg[i], call(GEN, codes[i], "x"));
            assertEquals("ERROR|" + msg[i], call(RECH, codes[i], "x"));
            // After an HTTP error the recharge callback got a null record.
            assertNull(record);
            assertEquals("ERROR|" + err[i], call(PAY, codes[i], "x"));
        }
        // PEND reports the slow-connection text on an HTTP error instead.
        assertEquals(SLOW, call(PEND, 500, "x"));
    }

    @Test
    public void noResponseGivesGenericErrorAndRecordsCrash() throws Exception {
        // Closing the server first makes every request fail with no response.
        server.close();
        // PEND is left out because it answers SLOW, checked after the loop; every other requester
        // must add exactly one Crashlytics log entry.
        for (Send s : List.of(COMM, DOWN, HIST, RPD, RPM, RAZOR, PAY, TXN, COMP, GEN, RECH, STAT, SUBMIT)) {
            int logs = ShadowLog.getLogsForTag("Crashlytics").size();
            assertEquals("ERROR|" + MSG_GENERIC, call(s, 200, "unused"));
            assertEquals(logs + 1, ShadowLog.getLogsForTag("Crashlytics").size());
        }
        assertEquals(SLOW, call(PEND, 200, "unused"));
    }

    @Test
    public void emptyAndUnparsableReplies() throws Exception {
        // Empty, null and [] count as no data, while <html> cannot be parsed; its leading <
        // selects the expected outcome.
        for (String body : new String[]{"", "null", "[]", "<html>"}) {
            boolean empty = !body.startsWith("<");
            // Fresh lists go into AppState each round so assertSame can prove no requester
            // replaced them.
            Object history = AppState.history = new ArrayList<>();
            Object downlines = AppState.downlines = new ArrayList<>();
            Object groups = AppState.commissionGroups = new ArrayList<>();
            assertEquals(empty ? "ELSE|Server not Responding!" : WRONG, call(HIST, body));
            assertEquals(empty ? "ELSE|No Record Found User!" : WRONG, call(DOWN, body));
            // COMM reports ERROR for no data where the others report ELSE, and DOWN has its own
            // no-record text.
            assertEquals(empty ? "ERROR|Server not Responding!" : WRONG, call(COMM, body));
            assertEquals(empty ? "ELSE|Server not Responding!" : WRONG, call(RECH, body));
            assertEquals(empty ? "ELSE|Server not Responding!" : WRONG, call(TXN, body));
            assertSame(history, AppState.history);
            assertSame(downlines, AppState.downlines);
            assertSame(groups, AppState.commissionGroups);
        }
        // A history row missing most keys fails as a whole, leaving history empty rather than half
        // filled.
        assertEquals(WRONG, call(HIST, "[" + obj("summary deduction") + "]"));
        assertTrue(AppState.history.isEmpty());
    }
}
