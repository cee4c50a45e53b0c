/*
 * Holds one recharge row as eight String fields, each with a getter and setter that store and
 * return the value unchanged.
 */
package model;

/**
 * A recharge row of TransactionAdapter.
 */
public class EventRecord {
    private String name;
    /**
     * amount is text, not a number; nothing here parses or formats it, so arithmetic and currency
     * display are left to the caller.
     */
    private String amount;
    private String category;
    private String notes;
    /**
     * startDate and endDate are independent strings; no check keeps endDate after startDate.
     */
    private String startDate;
    private String endDate;
    private String code;
    private String title;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
