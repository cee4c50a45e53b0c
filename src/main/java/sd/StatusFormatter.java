package sd;

import android.content.Context;

/**
 * Turns the status code of an account check into the title of its result dialog. A code that is
 * not listed here is shown as it is.
 */
public final class StatusFormatter {

    /**
     * The match is exact and case-sensitive, so null or "txn" is returned unchanged.
     */
    public static String format(Context context, String statusCode) {
        if ("TXN".equals(statusCode)) {
            return "Account Verified";
        } else if ("RNF".equals(statusCode)) {
            return "Account Not Found";
        }
        return statusCode;
    }
}
