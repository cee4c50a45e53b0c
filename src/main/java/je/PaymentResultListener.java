package je;

/** Receives a requester's result code and message. */
public interface PaymentResultListener {
    /**
     * code is a server statuscode or a word such as ERROR, ELSE or LOAD; for ADD, message carries
     * the beneficiary id.
     */
    void onResult(String code, String message);
}
