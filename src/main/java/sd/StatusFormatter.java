package sd;

import android.content.Context;

/**
 * Turns the status code of an account check into the title of its result dialog. A code that is
 * not listed here is shown as it is.
 */
public final class StatusFormatter {

    public static String format(Context context, String statusCode) {
        if ("TXN".equals(statusCode)) {
            return "Transaction Successful";
        } else if ("TUP".equals(statusCode)) {
            return "Transaction Under Process";
        } else if ("ERR".equals(statusCode)) {
            return "Transaction Failed";
        }
        return statusCode;
    }
}
