package ie;

import java.util.List;

import model.BankAccount;

/** Banks found by the IFSC search; null until a search has loaded them. */
public final class BankRepository {
    /**
     * Replaced whole by IfscSearchApi; readers must allow for null before the first load.
     */
    public static List<BankAccount> banks;
}
