/*
 * Stand-in for the app's backend (the real one can't be had here): a small HTTP server on loopback
 * that answers every URL the app calls (sd.AppConstants) with replies computed from the request and
 * an in-memory store of users, wallets, customers, beneficiaries, one-time codes, orders, payment
 * requests, banks and accounts, seeded from seed.txt beside this file (its top comment gives the
 * line format). One-time codes are printed on the console when issued, since there is no SMS here.
 *
 * Run from the repo root (plain JDK 17, single-file source launcher):
 *     java stubs/backend/BackendServer.java 8085 [path/to/seed.txt]
 * Parameters are read from the query string and the form-urlencoded body, merged (body wins).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class BackendServer {

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: java stubs/backend/BackendServer.java PORT [SEED_FILE]");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        Path seed = args.length > 1 ? Paths.get(args[1]) : defaultSeed();
        Store store = Store.load(seed);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new Backend(store)::handle);
        server.start();
        System.out.println("Backend stand-in on http://127.0.0.1:" + port + " (seed " + seed + ")");
    }

    /** seed.txt beside this source file (the launcher names it), else the repo-relative path. */
    static Path defaultSeed() {
        String source = System.getProperty("jdk.launcher.sourcefile");
        Path beside = source == null ? null : Paths.get(source).toAbsolutePath().resolveSibling("seed.txt");
        return beside != null && Files.exists(beside) ? beside : Paths.get("stubs/backend/seed.txt");
    }
}

/** A user with login, wallet balances and payment-mode charges (a "user" seed line). */
class User {
    String id, username, password, sessionKey, domain, token, mobile, email, dcupi, ccwallet, netbanking;
    BigDecimal balance, dmrBalance;

    User(String[] f) {
        id = f[1]; username = f[2]; password = f[3]; sessionKey = f[4]; domain = f[5]; token = f[6];
        mobile = f[7]; email = f[8]; balance = new BigDecimal(f[9]); dmrBalance = new BigDecimal(f[10]);
        dcupi = f[11]; ccwallet = f[12]; netbanking = f[13];
    }
}

/** A DMR customer (by number) with its beneficiaries, each a [status, code] pair. */
class Customer {
    String number, name;
    List<String[]> beneficiaries = new ArrayList<>();

    Customer(String[] f) { number = f[1]; name = f[2]; }
}

/** A refund waiting for its one-time code. */
class Refund {
    String reference, customer;
    BigDecimal amount;
    boolean done;

    Refund(String[] f) { reference = f[1]; customer = f[2]; amount = new BigDecimal(f[3]); }
}

/** A money-transfer remitter and the beneficiaries added for it. */
class Remitter {
    String id, mobile;
    boolean verified;
    List<String[]> payees = new ArrayList<>(); // [id, name, account, ifsc, active|pending]

    Remitter(String id, String mobile, boolean verified) { this.id = id; this.mobile = mobile; this.verified = verified; }
}

/** A payment request from a member to its parent. */
class PayRequest {
    String id, member, parent, type, status;
    BigDecimal amount;

    PayRequest(String[] f) { id = f[1]; member = f[2]; parent = f[3]; amount = new BigDecimal(f[4]); type = f[5]; status = f[6]; }
}

/** An order created by the checksum calls (or seeded, possibly paid). */
class Order {
    String id, username, type;
    BigDecimal amount;
    boolean paid;

    Order(String id, String username, BigDecimal amount, String type, boolean paid) {
        this.id = id; this.username = username; this.amount = amount; this.type = type; this.paid = paid;
    }
}

/** The in-memory store, filled from the seed file. */
class Store {
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Customer> customers = new LinkedHashMap<>();
    final Map<String, String> codes = new HashMap<>(); // "customer:NUMBER" / "refund:REF" -> code
    final Map<String, Refund> refunds = new LinkedHashMap<>();
    final Map<String, Remitter> remitters = new LinkedHashMap<>();
    final Map<String, String> banks = new LinkedHashMap<>(); // ifsc -> name
    final Map<String, String> accounts = new LinkedHashMap<>(); // NUMBER|IFSC -> holder
    final Map<String, PayRequest> requests = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    int nextId = 1001;
    static final Map<String, Integer> FIELDS = Map.of("user", 13, "customer", 2, "beneficiary", 3, "code", 3,
            "refund", 3, "remitter", 3, "bank", 2, "account", 3, "request", 6, "order", 5);

    static Store load(Path file) throws IOException {
        Store s = new Store();
        int n = 0;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            n++;
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t");
            try {
                if (f.length != FIELDS.getOrDefault(f[0], -1) + 1) throw new IllegalArgumentException(FIELDS.get(f[0]) + " fields expected");
                s.add(f);
            } catch (RuntimeException e) {
                throw new IllegalArgumentException(file + ":" + n + ": bad record: " + line, e);
            }
        }
        return s;
    }

    private void add(String[] f) {
        switch (f[0]) {
            case "user": users.put(f[2], new User(f)); break;
            case "customer": customers.put(f[1], new Customer(f)); break;
            case "beneficiary": customers.get(f[1]).beneficiaries.add(new String[]{f[2], f[3]}); break;
            case "code": codes.put(f[1] + ":" + f[2], f[3]); break;
            case "refund": refunds.put(f[1], new Refund(f)); break;
            case "remitter": remitters.put(f[1], new Remitter(f[1], f[2], Boolean.parseBoolean(f[3]))); break;
            case "bank": banks.put(f[2], f[1]); break;
            case "account": accounts.put(f[1] + "|" + f[2].toUpperCase(), f[3]); break;
            case "request": requests.put(f[1], new PayRequest(f)); break;
            case "order": orders.put(f[1], new Order(f[1], f[2], new BigDecimal(f[3]), f[4], Boolean.parseBoolean(f[5]))); break;
            default: throw new IllegalArgumentException("unknown record " + f[0]);
        }
    }

    User userById(String id) {
        for (User u : users.values()) if (u.id.equals(id)) return u;
        return null;
    }

    User userByToken(String token) {
        for (User u : users.values()) if (!token.isEmpty() && u.token.equals(token)) return u;
        return null;
    }

    Remitter remitterByMobile(String mobile) {
        for (Remitter r : remitters.values()) if (r.mobile.equals(mobile)) return r;
        return null;
    }

    String newId(String prefix) {
        String id;
        do id = prefix + nextId++; while (orders.containsKey(id) || remitters.containsKey(id));
        return id;
    }
}

/** A JSON object written field by field, strings escaped. */
class Json {
    private final StringBuilder sb = new StringBuilder();

    Json put(String key, String value) { return raw(key, quote(value)); }

    Json put(String key, Json value) { return raw(key, value.toString()); }

    Json put(String key, List<Json> values) {
        StringBuilder a = new StringBuilder("[");
        for (Json v : values) a.append(a.length() > 1 ? "," : "").append(v);
        return raw(key, a.append(']').toString());
    }

    private Json raw(String key, String value) {
        sb.append(sb.length() > 0 ? "," : "").append(quote(key)).append(':').append(value);
        return this;
    }

    static String quote(String s) {
        StringBuilder q = new StringBuilder("\"");
        for (char c : (s == null ? "" : s).toCharArray()) {
            if (c == '"' || c == '\\') q.append('\\').append(c);
            else if (c == '\n') q.append("\\n");
            else if (c == '\r') q.append("\\r");
            else if (c == '\t') q.append("\\t");
            else if (c < 0x20) q.append(String.format("\\u%04x", (int) c));
            else q.append(c);
        }
        return q.append('"').toString();
    }

    @Override
    public String toString() { return "{" + sb + "}"; }
}

/** Routes each URL to its handler and computes the replies over the store. */
class Backend {
    static final Map<String, String> POLICIES = Map.of(
            "/terms-conditions", "Terms and Conditions",
            "/privacy-policy", "Privacy Policy",
            "/refund-policy", "Refund Policy",
            "/payment-terms", "Payment Terms");
    static final Set<String> MODES = Set.of("upi", "dcupi", "ccwallet", "netbanking");
    /** The URLs whose "userid" must name a known user. */
    static final Set<String> BY_USERID = Set.of("/eko/customer", "/eko/otcverify", "/eko/otcresend", "/eko/refundverify",
            "/eko/refundotp", "/paymentmodes", "/ipay/banks", "/ipay/verifyaccount", "/ipay/addbeneficiary", "/ipay/remitter");
    static final Set<String> TRANSFER_TYPES = Set.of("credit", "debit", "dmrcredit", "dmrdebit");

    final Store store;
    final Random random = new Random();

    Backend(Store store) { this.store = store; }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            System.out.println(ex.getRequestMethod() + " " + path + " " + p);
            String title = POLICIES.get(path);
            if (title != null) {
                send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><title>" + title
                        + "</title></head><body><h1>" + title + "</h1><p>The " + title.toLowerCase()
                        + " of this service.</p></body></html>");
                return;
            }
            String reply;
            synchronized (store) {
                reply = route(path, p, ex.getRequestHeaders().getFirst("Host"));
            }
            if (reply == null) send(ex, 404, "application/json", status("404", "Unknown path " + path));
            else send(ex, 200, "application/json", reply);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json", status("500", "Server error: " + e));
        }
    }

    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    String route(String path, Map<String, String> p, String host) {
        if (BY_USERID.contains(path) && store.userById(arg(p, "userid")) == null) return fail("Unknown user " + arg(p, "userid"));
        switch (path) {
            case "/eko/customer": return customer(p);
            case "/eko/otcverify": return otcVerify(p);
            case "/eko/otcresend": return otcResend(p);
            case "/eko/refundverify": return refundVerify(p);
            case "/eko/refundotp": return refundOtp(p);
            case "/paymentmodes": return paymentModes(p);
            case "/paytmchecksum": return checksum(p, false, host);
            case "/paytmchecksumupiintent": return checksum(p, true, host);
            case "/paytmstatus": return orderStatus(p);
            case "/balance": return balance(p);
            case "/ipay/banks": return banks(p);
            case "/ipay/verifyaccount": return verifyAccount(p);
            case "/ipay/addbeneficiary": return addBeneficiary(p);
            case "/ipay/remitter": return registerRemitter(p);
            case "/deleterequest": return deleteRequest(p);
            case "/requeststatus": return requestStatus(p);
            case "/creditdebit": return creditDebit(p);
            case "/forgotpassword": return forgotPassword(p);
            default: return null;
        }
    }

    // ----- helpers -----

    static String arg(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    static Json reply(String code, String status) { return new Json().put("statuscode", code).put("status", status); }

    static String status(String code, String status) { return reply(code, status).toString(); }

    static String fail(String status) { return status("FAILED", status); }

    static String money(BigDecimal amount) { return amount.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    /** A positive amount, or null when the text is not one. */
    static BigDecimal amount(String text) {
        try {
            BigDecimal a = new BigDecimal(text);
            return a.signum() > 0 ? a : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Issues a fresh six-digit code for kind:key, replacing any earlier one, and prints it. */
    void issueCode(String kind, String key) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        store.codes.put(kind + ":" + key, code);
        System.out.println("[code] " + kind + " " + key + ": " + code);
    }

    /** True when the code was issued for kind:key and matches; the code is then consumed. */
    boolean takeCode(String kind, String key, String code) {
        String issued = store.codes.get(kind + ":" + key);
        if (issued == null || !issued.equals(code)) return false;
        store.codes.remove(kind + ":" + key);
        return true;
    }

    static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ----- DMR customer and one-time codes -----

    String customer(Map<String, String> p) {
        Customer c = store.customers.get(arg(p, "customernumber"));
        if (c == null) return status("463", "Customer not registered");
        List<Json> list = new ArrayList<>();
        for (String[] b : c.beneficiaries) list.add(new Json().put("status", b[0]).put("code", b[1]));
        return new Json().put("statuscode", "00").put("status", list.isEmpty() ? "false" : "true")
                .put("beneficiaries", list).toString();
    }

    String otcVerify(Map<String, String> p) {
        String number = arg(p, "customernumber");
        if (!store.customers.containsKey(number)) return status("463", "Customer not registered");
        return takeCode("customer", number, arg(p, "otp")) ? status("0", "Verified") : status("1", "Invalid code");
    }

    String otcResend(Map<String, String> p) {
        String number = arg(p, "customernumber");
        if (!store.customers.containsKey(number)) return status("463", "Customer not registered");
        issueCode("customer", number);
        return status("OTP", "Code sent to " + number);
    }

    String refundVerify(Map<String, String> p) {
        Refund r = store.refunds.get(arg(p, "referenceid"));
        if (r == null) return fail("Unknown reference " + arg(p, "referenceid"));
        if (r.done) return fail("Refund " + r.reference + " already done");
        if (!takeCode("refund", r.reference, arg(p, "otp"))) return status("1", "Invalid code");
        r.done = true;
        return status("0", "Refund " + r.reference + " of " + money(r.amount) + " verified");
    }

    String refundOtp(Map<String, String> p) {
        Refund r = store.refunds.get(arg(p, "referenceid"));
        if (r == null) return fail("Unknown reference " + arg(p, "referenceid"));
        if (r.done) return fail("Refund " + r.reference + " already done");
        issueCode("refund", r.reference);
        return status("OTP", "Code sent for refund " + r.reference);
    }

    // ----- wallets, orders and login -----

    String paymentModes(Map<String, String> p) {
        User u = store.userById(arg(p, "userid"));
        if (!arg(p, "action").equals("addmoney")) return fail("Unknown action " + arg(p, "action"));
        return reply("SUCCESS", "Payment modes of " + u.username).put("dcupi", u.dcupi)
                .put("ccwallet", u.ccwallet).put("netbanking", u.netbanking).toString();
    }

    String checksum(Map<String, String> p, boolean upiIntent, String host) {
        User u = store.userByToken(arg(p, "token"));
        if (u == null) return fail("Invalid token");
        String type = arg(p, "type"), mode = arg(p, "mode");
        if (!type.equals("main") && !type.equals("dmr")) return fail("Invalid wallet type " + type);
        if (!MODES.contains(mode)) return fail("Invalid payment mode " + mode);
        BigDecimal amount = amount(arg(p, "TXN_AMOUNT"));
        if (amount == null) return fail("Invalid amount " + arg(p, "TXN_AMOUNT"));
        Order o = new Order(store.newId("ORD"), u.username, amount, type, false);
        store.orders.put(o.id, o);
        System.out.println("[order] " + o.id + " " + u.username + " " + money(amount) + " " + type + " " + mode);
        if (upiIntent) {
            String link = "upi://pay?pa=wallet@upi&pn=Wallet&tr=" + o.id + "&am=" + money(amount) + "&cu=INR";
            Json info = new Json().put("deepLink", link).put("orderId", o.id);
            return reply("SUCCESS", "Order " + o.id + " created")
                    .put("paytmintent_response", new Json().put("body", new Json().put("deepLinkInfo", info))).toString();
        }
        String mid = "STANDIN00000001", callback = "http://" + (host == null ? "127.0.0.1" : host) + "/paytmstatus?orderid=" + o.id;
        return new Json().put("MID", mid).put("ORDER_ID", o.id).put("CUST_ID", u.username)
                .put("MOBILE_NO", u.mobile).put("EMAIL", u.email).put("CHANNEL_ID", "WAP")
                .put("TXN_AMOUNT", money(amount)).put("WEBSITE", "DEFAULT").put("INDUSTRY_TYPE_ID", "Retail")
                .put("CALLBACK_URL", callback)
                .put("CHECKSUMHASH", sha256(mid + "|" + o.id + "|" + u.username + "|" + money(amount) + "|" + u.sessionKey))
                .toString();
    }

    String orderStatus(Map<String, String> p) {
        String id = arg(p, "orderid");
        Order o = store.orders.get(id);
        if (o == null) return fail("Unknown order " + id);
        return o.paid ? status("SUCCESS", "Order " + id + " paid") : fail("Order " + id + " not paid");
    }

    String balance(Map<String, String> p) {
        User u = store.users.get(arg(p, "username"));
        if (u == null || !u.password.equals(arg(p, "password")) || !u.sessionKey.equals(arg(p, "sessionkey"))
                || !u.domain.equals(arg(p, "domain"))) {
            return fail("Invalid login");
        }
        return reply("SUCCESS", "Balance of " + u.username).put("balance", money(u.balance))
                .put("dmrbalance", money(u.dmrBalance)).toString();
    }

    String forgotPassword(Map<String, String> p) {
        if (!arg(p, "action").equals("forgotpassword")) return fail("Unknown action " + arg(p, "action"));
        User u = store.users.get(arg(p, "username"));
        if (u == null) return fail("Unknown user " + arg(p, "username"));
        System.out.println("[forgot] password of " + u.username + " sent to " + u.mobile);
        return status("SUCCESS", "Password sent to the registered mobile of " + u.username);
    }

    // ----- money transfer: banks, accounts, remitters, beneficiaries -----

    String banks(Map<String, String> p) {
        String q = arg(p, "account");
        List<Json> list = new ArrayList<>();
        for (Map.Entry<String, String> b : store.banks.entrySet()) {
            String ifsc = b.getKey(), name = b.getValue();
            boolean match = q.isEmpty() || name.toLowerCase().contains(q.toLowerCase())
                    || ifsc.toLowerCase().contains(q.toLowerCase()) || store.accounts.containsKey(q + "|" + ifsc);
            if (match) list.add(new Json().put("bankname", name).put("ifsc", ifsc));
        }
        if (list.isEmpty()) return fail("No bank found for " + q);
        return reply("SUCCESS", list.size() + " bank(s) found").put("banks", list).toString();
    }

    String verifyAccount(Map<String, String> p) {
        String number = arg(p, "accountnumber"), ifsc = arg(p, "ifsc").toUpperCase();
        if (number.isEmpty() || ifsc.isEmpty()) return fail("Account number and IFSC are required");
        String reqid = arg(p, "requestid").isEmpty() ? store.newId("REQ") : arg(p, "requestid");
        String holder = store.accounts.get(number + "|" + ifsc);
        Json r = reply("SUCCESS", holder != null ? "SUCCESS" : "FAILED");
        if (holder != null) r.put("remark", "Account " + number + " verified").put("field1", holder).put("ec", "TXN");
        else r.put("remark", "Account " + number + " not found at " + ifsc).put("field1", "").put("ec", "RNF");
        return r.put("reqid", reqid).toString();
    }

    String registerRemitter(Map<String, String> p) {
        String mobile = arg(p, "mobile");
        if (!mobile.matches("\\d{10}")) return fail("Invalid mobile " + mobile);
        Remitter r = store.remitterByMobile(mobile);
        if (r != null) return status("SUCCESS", "Remitter " + mobile + " already registered (" + r.id + ")");
        r = new Remitter(store.newId("R"), mobile, false);
        store.remitters.put(r.id, r);
        return status("SUCCESS", "Remitter " + mobile + " registered (" + r.id + ")");
    }

    String addBeneficiary(Map<String, String> p) {
        String name = arg(p, "benificiary_name"), account = arg(p, "benificiary_account_no");
        String ifsc = arg(p, "benificiary_ifsc").toUpperCase();
        if (name.isEmpty() || account.isEmpty() || ifsc.isEmpty()) return fail("Name, account number and IFSC are required");
        Remitter r = store.remitters.get(arg(p, "remitter_id"));
        if (r == null) r = store.remitterByMobile(arg(p, "benificiary_mobile"));
        if (r == null) return fail("Remitter not registered");
        for (String[] b : r.payees) {
            if (b[2].equals(account) && b[3].equals(ifsc)) return fail("Beneficiary " + account + " already added");
        }
        String id = store.newId("B");
        r.payees.add(new String[]{id, name, account, ifsc, r.verified ? "active" : "pending"});
        // A verified remitter's beneficiary is active at once ("1"); otherwise its id, to confirm by code.
        return reply("SUCCESS", "Beneficiary " + name + " added" + (r.verified ? "" : ", confirmation needed"))
                .put("beneficiaryid", r.verified ? "1" : id).toString();
    }

    // ----- payment requests and member transfers -----

    String deleteRequest(Map<String, String> p) {
        String user = arg(p, "username"), id = arg(p, "requestid");
        if (!store.users.containsKey(user)) return fail("Unknown user " + user);
        PayRequest r = store.requests.get(id);
        if (r == null) return fail("Unknown request " + id);
        if (!r.member.equals(user)) return fail("Request " + id + " is not yours");
        if (!r.status.equals("pending")) return fail("Request " + id + " is already " + r.status);
        r.status = "deleted";
        return status("SUCCESS", "Request " + id + " deleted");
    }

    String requestStatus(Map<String, String> p) {
        String user = arg(p, "username"), id = arg(p, "requestid"), s = arg(p, "status");
        if (!store.users.containsKey(user)) return fail("Unknown user " + user);
        PayRequest r = store.requests.get(id);
        if (r == null) return fail("Unknown request " + id);
        if (!r.parent.equals(user)) return fail("Request " + id + " is not addressed to " + user);
        if (!r.status.equals("pending")) return fail("Request " + id + " is already " + r.status);
        if (!s.equals("1") && !s.equals("2")) return fail("Invalid status " + s);
        r.status = s.equals("1") ? "accepted" : "rejected";
        return status("SUCCESS", "Request " + id + " " + r.status);
    }

    String creditDebit(Map<String, String> p) {
        User from = store.users.get(arg(p, "username")), member = store.users.get(arg(p, "member"));
        if (from == null) return fail("Unknown user " + arg(p, "username"));
        if (member == null) return fail("Unknown member " + arg(p, "member"));
        if (from == member) return fail("Cannot transfer to yourself");
        BigDecimal amount = amount(arg(p, "amount"));
        if (amount == null) return fail("Invalid amount " + arg(p, "amount"));
        String type = arg(p, "type").toLowerCase();
        if (!TRANSFER_TYPES.contains(type)) return fail("Invalid type " + arg(p, "type"));
        boolean dmr = type.startsWith("dmr"), debit = type.endsWith("debit");
        User payer = debit ? member : from, payee = debit ? from : member;
        BigDecimal have = dmr ? payer.dmrBalance : payer.balance;
        if (have.compareTo(amount) < 0) return fail("Insufficient balance of " + payer.username);
        if (dmr) {
            payer.dmrBalance = payer.dmrBalance.subtract(amount);
            payee.dmrBalance = payee.dmrBalance.add(amount);
        } else {
            payer.balance = payer.balance.subtract(amount);
            payee.balance = payee.balance.add(amount);
        }
        String wallet = dmr ? "DMR wallet" : "main wallet";
        return status("SUCCESS", (debit ? "Debited " + money(amount) + " from " : "Credited " + money(amount) + " to ")
                + member.username + " (" + wallet + ", ref " + arg(p, "reference") + ")");
    }
}
