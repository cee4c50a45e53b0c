package model;

/**
 * Account summary from RpdRequester: the same figures as ReportTotals, with the user set as its
 * title.
 */
public class AccountSummary extends ReportTotals {

    /**
     * The title is stored as the inherited reportTitle, so there is no separate title field.
     */
    public void setTitle(String title) {
        setReportTitle(title);
    }
}
