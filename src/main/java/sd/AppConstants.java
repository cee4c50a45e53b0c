/*
 * Gathers constants and a few mutable static fields in a holder that cannot be instantiated. Each
 * endpoint string is built once, when the class is first loaded, by appending a path to BASE_URL,
 * so the system property must be set before that moment to take effect. Request code uses the
 * parameter keys and URLs, while screens use the extra keys, comparison values and texts. The
 * shared fields at the end start as null or false and change only when some caller assigns them.
 */
package sd;

import je.ApiClient;

/**
 * Keys, texts and addresses the screens and requesters share, and the static slots they talk
 * through. BASE_URL is a setting: the system property "velvelor.base_url", by default the
 * backend on this machine.
 */
public final class AppConstants {
    /**
     * DEBUG is a constant false, so any branch guarded by it never runs.
     */
    public static final boolean DEBUG = false;

    /**
     * System.getProperty returns the default when the property is absent, so BASE_URL is never
     * null. A property value ending in a slash would give a double slash in every path below,
     * since each one starts with "/", for example "…/" + "/balance".
     */
    public static final String BASE_URL = System.getProperty("velvelor.base_url", "http://127.0.0.1:8085");
    public static final String URL_ADD_MONEY = BASE_URL + "/paymentmodes";
    /**
     * STATUS_URL already ends with the query "orderid=" and STATUS_RESPONSE_PARAM starts with "&".
     * Joining STATUS_URL, an id, STATUS_RESPONSE_PARAM and a text therefore gives one query with
     * both parameters. Neither constant encodes the values put between them.
     */
    public static final String STATUS_URL = BASE_URL + "/paytmstatus?orderid=";
    public static final String STATUS_RESPONSE_PARAM = "&response=";
    public static final String BALANCE_URL = BASE_URL + "/balance";
    public static final String DELETE_REQUEST_URL = BASE_URL + "/deleterequest";
    public static final String REQUEST_STATUS_URL = BASE_URL + "/requeststatus";
    public static final String CREDIT_DEBIT_URL = BASE_URL + "/creditdebit";
    public static final String REQUEST_FORGOT_PASSWORD = BASE_URL + "/forgotpassword";
    /**
     * The eko and ipay endpoints share the one BASE_URL, so pointing it elsewhere moves every
     * service at once.
     */
    public static final String URL_CUSTOMER_VALIDATE = BASE_URL + "/eko/customer";
    public static final String URL_OTC_VERIFY = BASE_URL + "/eko/otcverify";
    public static final String URL_OTC_RESEND = BASE_URL + "/eko/otcresend";
    public static final String URL_RESEND_VERIFY = BASE_URL + "/eko/refundverify";
    public static final String URL_RESEND_OTP = BASE_URL + "/eko/refundotp";
    public static final String ENDPOINT_IFSC_SEARCH = BASE_URL + "/ipay/banks";
    public static final String ENDPOINT_TRANSFER = BASE_URL + "/ipay/verifyaccount";
    public static final String ENDPOINT_ADD_BENEFICIARY = BASE_URL + "/ipay/addbeneficiary";
    public static final String ENDPOINT_REGISTER_REMITTER = BASE_URL + "/ipay/remitter";

    // Request parameter names.
    public static final String PARAM_TOKEN = "token";
    /**
     * PARAM_USERNAME, PARAM_USER_NAME, KEY_USERNAME and EXTRA_USER_NAME all hold "username". They
     * are separate constants, so editing one does not change the others.
     */
    public static final String PARAM_USERNAME = "username";
    public static final String PARAM_USER_NAME = "username";
    public static final String PARAM_PASSWORD = "password";
    public static final String PARAM_SESSION_KEY = "sessionkey";
    public static final String PARAM_DOMAIN = "domain";
    public static final String PARAM_FORMAT = "format";
    /**
     * FORMAT_JSON and FORMAT_VALUE are two constants with the same text; either one gives "json".
     */
    public static final String FORMAT_JSON = "json";
    public static final String FORMAT_VALUE = "json";
    public static final String PARAM_REQUEST_ID = "requestid";
    public static final String PARAM_STATUS = "status";
    public static final String PARAM_MEMBER = "member";
    public static final String PARAM_AMOUNT = "amount";
    public static final String PARAM_REFERENCE = "reference";
    public static final String PARAM_REMARK = "remark";
    public static final String PARAM_TYPE = "type";
    public static final String KEY_USER_ID = "userid";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_ACTION = "action";
    public static final String ACTION_ADD_MONEY = "addmoney";
    public static final String ACTION_FORGOT_PASSWORD = "forgotpassword";
    public static final String KEY_CUSTOMER_NUMBER = "customernumber";
    public static final String KEY_DEVICE = "device";
    public static final String VALUE_DEVICE_APP = "app";
    public static final String KEY_SESSION_TOKEN = "sessiontoken";
    public static final String KEY_OTP = "otp";
    public static final String KEY_REFERENCE_ID = "referenceid";
    public static final String KEY_RESEND_FLAG = "resend";
    public static final String KEY_CHANNEL = "channel";
    public static final String CHANNEL_VALUE = "app";
    public static final String KEY_IFSC = "account";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_SENDER_CODE = "sendercode";
    public static final String KEY_TRANSFER_TYPE = "transfertype";
    /**
     * KEY_REQUEST_ID repeats PARAM_REQUEST_ID's "requestid", and KEY_REFERENCE_ID and
     * EXTRA_REFERENCE_ID both hold "referenceid".
     */
    public static final String KEY_REQUEST_ID = "requestid";
    public static final String KEY_ACCOUNT_NUMBER = "accountnumber";
    public static final String KEY_IFSC_CODE = "ifsc";

    // Intent extra and argument keys.
    public static final String TITLE = "title";
    public static final String URL = "url";
    public static final String USER_TYPE = "usertype";
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_UPI_INTENT = "upiintent";
    public static final String EXTRA_OTC_REFERENCE = "otcreference";
    public static final String EXTRA_REFERENCE_ID = "referenceid";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_USER_NAME = "username";
    /**
     * DthPlanFragment and SimplePlanFragment take OPERATOR_CODE and CIRCLE_CODE as arguments, and
     * ROfferPlanFragment takes OPERATOR_NAME as well. The writer and the reader of the bundle must
     * use these same keys, or the lookup finds nothing.
     */
    public static final String OPERATOR_CODE = "operatorcode";
    public static final String CIRCLE_CODE = "circlecode";
    public static final String OPERATOR_NAME = "operatorname";
    public static final String CIRCLE_NAME = "circlename";

    // Values the screens compare with.
    public static final String TYPE_MOBILE = "Mobile Plans";
    public static final String TYPE_DTH = "DTH Plans";
    public static final String SIMPLE = "simple";
    public static final String ROFFER = "roffer";
    /**
     * The mode values are lowercase strings; a mode given in other casing is a different value
     * under String.equals.
     */
    public static final String MODE_UPI = "upi";
    public static final String MODE_DCUPI = "dcupi";
    public static final String MODE_CCWALLET = "ccwallet";
    public static final String MODE_NETBANKING = "netbanking";
    /**
     * Both are compile-time int constants, so classes using them get the value copied in and must
     * be rebuilt after a change.
     */
    public static final int MIN_USER_LIST_SIZE = 1;
    public static final int PAGE_SIZE = 20;

    // Texts.
    public static final String MSG_NOT_FOUND = "Server not found (404)";
    public static final String MSG_SERVER_ERROR = "Server error (500)";
    public static final String MSG_UNAVAILABLE = "Service unavailable (503)";
    public static final String MSG_GATEWAY_TIMEOUT = "Gateway timeout (504)";
    public static final String MSG_GENERIC = "Something went wrong, please try again";
    public static final String ERROR_404 = "Server not found (404)";
    public static final String ERROR_500 = "Server error (500)";
    public static final String ERROR_503 = "Service unavailable (503)";
    public static final String ERROR_504 = "Gateway timeout (504)";
    public static final String ERROR_GENERIC = "Something went wrong, please try again";
    public static final String LOADING_MESSAGE = "Loading....";
    public static final String PROGRESS_MESSAGE = "Please wait....";
    public static final String MSG_PLEASE_WAIT = "Please wait....";
    public static final String CONFIRM_MESSAGE = "Check the account details. Add this beneficiary?";
    /**
     * CURRENCY_SYMBOL + CURRENCY_SEPARATOR gives exactly the text of LABEL_BALANCE_PREFIX.
     */
    public static final String CURRENCY_SYMBOL = "\u20B9";
    public static final String CURRENCY_SEPARATOR = " ";
    public static final String TITLE_ADD_MONEY = "Add Money";
    public static final String ADD_BALANCE_TITLE = "Add Balance";
    public static final String LABEL_MAIN_BALANCE = "Main Balance";
    public static final String LABEL_DMR = "DMR Balance";
    public static final String LABEL_MAIN_REPORT = "Main Wallet Report";
    public static final String LABEL_DMR_REPORT = "DMR Wallet Report";
    public static final String LABEL_BALANCE_PREFIX = "\u20B9 ";
    public static final String LABEL_CHARGE_PREFIX = "Charge: ";
    public static final String MAIN_WALLET_LABEL = "Main Wallet";
    public static final String DMR_WALLET_LABEL = "DMR Wallet";

    // Shared state.
    /** The screen that shows the balances; told when they change. */
    public static ApiClient balanceListener;
    /** The application's own slot, told of session updates such as "log" (logout). */
    public static ApiClient apiClient;
    /**
     * These further ApiClient slots are null until assigned, so a caller has to check for null
     * before calling through them.
     */
    public static ApiClient TXN_HANDLER_B;
    public static ApiClient TXN_HANDLER_C;
    public static ApiClient TXN_HANDLER_D;
    /**
     * CURRENT_IFSC is one static string shared by every reader; it is null until set, and a later
     * write replaces it for all of them.
     */
    public static String CURRENT_IFSC;
    /**
     * hasMoreUsers starts false by Java's default and stays false until some caller assigns it.
     */
    public static boolean hasMoreUsers;

    /**
     * The private constructor stops instantiation; every member is reached statically.
     */
    private AppConstants() {
    }
}
