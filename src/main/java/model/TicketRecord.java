package model;

/**
 * The record of a recharge or account check. One field per datum: note is the status, owner the
 * remark (the message), due the holder's name and priority the status code.
 */
public class TicketRecord {
    private String ticketId;
    private String note;
    private String owner;
    private String title;
    private String type;
    private String due;
    private String priority;

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getNote() {
        return note;
    }

    /**
     * getStatus and getNote read the same field, so setNote changes what both return.
     */
    public String getStatus() {
        return note;
    }

    /**
     * This is the only setter behind both getNote and getStatus.
     */
    public void setNote(String note) {
        this.note = note;
    }

    public String getMessage() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return due;
    }

    public void setDue(String due) {
        this.due = due;
    }

    public String getStatusCode() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }
}
