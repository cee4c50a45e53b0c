/*
 * Holds one payment request row as seven String fields, each with a getter and setter that store
 * and return the value unchanged, null until set.
 */
package model;

/**
 * A payment request row of PaymentHistoryAdapter.
 */
public class FormData {
    private String subject;
    private String state;
    private String remarks;
    private String category;
    /**
     * dueDate is raw text with no date parsing, so comparing or sorting by it compares strings,
     * not dates.
     */
    private String dueDate;
    /**
     * amount is kept as text, so "100" and "100.00" stay distinct values.
     */
    private String amount;
    private String title;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
