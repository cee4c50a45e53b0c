/*
 * Holds one complaint history row as twelve String fields that can only be written: the class has
 * setters and no getters, so values put in cannot be read back through this type. Dates, priority,
 * flags and the status code all stay as raw text with no parsing.
 */
package model;

/**
 * A row of the history that HistoryRequester loads.
 */
public class ComplaintRecord {
    private String customerName;
    private String createdDate;
    private String subject;
    private String priority;
    /**
     * escalated and pendingFlag are strings, not booleans, so any text, including null, is stored
     * as given.
     */
    private String escalated;
    private String complaintId;
    private String pendingFlag;
    private String statusCode;
    private String assignee;
    private String description;
    private String solution;
    /**
     * No check keeps resolvedDate after createdDate; the two dates are independent strings.
     */
    private String resolvedDate;

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setEscalated(String escalated) {
        this.escalated = escalated;
    }

    public void setComplaintId(String complaintId) {
        this.complaintId = complaintId;
    }

    public void setPendingFlag(String pendingFlag) {
        this.pendingFlag = pendingFlag;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public void setResolvedDate(String resolvedDate) {
        this.resolvedDate = resolvedDate;
    }
}
