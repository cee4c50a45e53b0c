package qf;

import java.util.ArrayList;
import java.util.List;

import ekomodel.Beneficiary;
import ekomodel.EkoTransaction;
import model.AccountSummary;
import model.BankAccount;
import model.ComplaintRecord;
import model.ItemGroup;
import model.ReportTotals;
import model.TicketRecord;
import model.UserRecord;

/**
 * Results the requesters publish for the screens. The lists a screen measures start empty;
 * ekoMessage stays null until whoever opens the money screen sets it.
 */
public final class AppState {
    /**
     * commissionGroups, downlines, history and ekoTransactions start as null, so a screen reading
     * one before its load must check for null.
     */
    public static List<ItemGroup> commissionGroups;
    public static Object cachedData;
    public static List<BankAccount> downlines;
    public static List<ComplaintRecord> history;
    public static ReportTotals rpmTotals;
    public static AccountSummary rpdSummary;
    public static TicketRecord ekoMessage;
    /**
     * beneficiaries and userList start as empty lists, so their size can be read before any load.
     */
    public static List<Beneficiary> beneficiaries = new ArrayList<>();
    public static List<EkoTransaction> ekoTransactions;
    public static List<UserRecord> userList = new ArrayList<>();
}
