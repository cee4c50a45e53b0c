/*
 * A plain holder of a beneficiary's status and code strings. Both stay null until their setters
 * run.
 */
package ekomodel;

/**
 * A beneficiary of the customer checked by NumberSubmitRequest.
 */
public class Beneficiary {
    private String status;
    private String code;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
