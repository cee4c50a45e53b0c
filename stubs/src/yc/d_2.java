package yc;

import java.util.HashMap;

/**
 * Stand-in for the payment SDK's order (PaytmOrder), under the name the app calls: the order
 * parameters (MID, ORDER_ID, TXN_AMOUNT, CHECKSUMHASH, ...) as the backend created them.
 */
public class d_2 {
    final HashMap<String, String> params;

    public d_2(HashMap<String, String> params) {
        this.params = params;
    }
}
