/*
 * A mutable bean with one string per transfer detail: status, operator and own transaction ids,
 * bank, IFSC, account number, amount and timestamp. Nothing here validates or converts a value.
 */
package ekomodel;

/**
 * A money transfer row of EkoTransactionAdapter.
 */
public class EkoTransaction {
    /**
     * Every field starts null, and its getter returns null until the matching setter runs.
     */
    private String status;
    private String opTxnId;
    private String bank;
    private String ifsc;
    private String accountNo;
    /**
     * Kept as text as received. Nothing here parses or range-checks it.
     */
    private String amount;
    private String timestamp;
    private String txnId;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOpTxnId() {
        return opTxnId;
    }

    public void setOpTxnId(String opTxnId) {
        this.opTxnId = opTxnId;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTxnId() {
        return txnId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }
}
