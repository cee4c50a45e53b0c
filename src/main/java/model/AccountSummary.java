package model;

/**
 * Account summary from RpdRequester; the same figures as ReportTotals, with the user in title.
 */
public class AccountSummary {
    private String title;
    private String periodLabel;
    private String openingBalance;
    private String deposits;
    private String withdrawals;
    private String interest;
    private String fees;
    private String closingBalance;
    private String tax;
    private String adjustments;
    private String grossAmount;
    private String netAmount;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPeriodLabel(String periodLabel) {
        this.periodLabel = periodLabel;
    }

    public void setOpeningBalance(String openingBalance) {
        this.openingBalance = openingBalance;
    }

    public void setDeposits(String deposits) {
        this.deposits = deposits;
    }

    public void setWithdrawals(String withdrawals) {
        this.withdrawals = withdrawals;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public void setFees(String fees) {
        this.fees = fees;
    }

    public void setClosingBalance(String closingBalance) {
        this.closingBalance = closingBalance;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public void setAdjustments(String adjustments) {
        this.adjustments = adjustments;
    }

    public void setGrossAmount(String grossAmount) {
        this.grossAmount = grossAmount;
    }

    public void setNetAmount(String netAmount) {
        this.netAmount = netAmount;
    }
}
