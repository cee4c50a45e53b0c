package yc;

import android.os.Bundle;

/**
 * Stand-in for the payment SDK's transaction callback (PaytmPaymentTransactionCallback), under
 * the names the app implements.
 */
public interface f_2 {
    /** Back pressed: the transaction was cancelled (onBackPressedCancelTransaction). */
    void a();

    /** No network (networkNotAvailable). */
    void b();

    /** The payment page failed to load (onErrorLoadingWebPage): code, message, failing URL. */
    void c(int errorCode, String message, String failingUrl);

    /** The transaction was cancelled (onTransactionCancel), with the response bundle. */
    void d(String message, Bundle response);

    /** Client authentication failed (clientAuthenticationFailed). */
    void e(String message);

    /** The transaction's response (onTransactionResponse). */
    void f(Bundle response);

    /** An error in the payment UI (someUIErrorOccurred). */
    void g(String message);
}
