/*
 * Stores a bank account as twelve String fields. Only bankName and ifsc have getters; the other
 * ten have setters alone, so within this class they can be written but not read back.
 */
package model;

/**
 * A row of DownlineRequester's list, and a bank (name and IFSC) found by the IFSC search.
 */
public class BankAccount {
    private String bankName;
    private String branchCode;
    private String accountType;
    private String accountNumber;
    /**
     * getIfsc returns the stored text unchanged, with no format or length check, and null if it
     * was never set.
     */
    private String ifsc;
    private String pincode;
    private String city;
    private String state;
    private String branchName;
    private String currency;
    /**
     * mobile, currency and country are free text like the rest; no field is checked against
     * another.
     */
    private String mobile;
    private String country;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
