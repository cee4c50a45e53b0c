/*
 * Reads and writes the user's session as string values in one private SharedPreferences file.
 * Three helpers supply defaults by kind of value. Several getters are aliases of one key. Each
 * UserSession built with any Context sees the same stored values.
 */
package md;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's session, kept in SharedPreferences. The login that fills it is outside
 * this app's part; unset numbers read "0", flags "false" and texts "", and the PIN lock stays on
 * until it is turned off.
 */
public class UserSession {
    public static final String PREFS_NAME = "velvelor_session";
    private final SharedPreferences prefs;

    public UserSession(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * An unset text key reads "" rather than null, so callers can call equals or isEmpty without a
     * null check.
     */
    private String text(String key) {
        return prefs.getString(key, "");
    }

    /**
     * An unset amount reads "0", so a parse before login yields zero instead of failing.
     */
    private String number(String key) {
        return prefs.getString(key, "0");
    }

    /**
     * Flags are stored as the strings "true" and "false", and callers compare the text. An unset
     * flag reads "false", which turns its feature off.
     */
    private String flag(String key) {
        return prefs.getString(key, "false");
    }

    /** Empties the session, as a logout does. */
    public void clear() {
        // Removes every key, "pinenabled" included, so afterwards getPinEnabled reads "true" again
        // and the PIN lock is back on.
        prefs.edit().clear().apply();
    }

    /**
     * apply updates memory at once and writes to disk in the background, so a getter called right
     * after sees the new value.
     */
    private void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getUserName() { return text("username"); }
    public String getUserId() { return text("userid"); }
    public String getToken() { return text("token"); }
    public String getPassword() { return text("password"); }
    public String getSessionKey() { return text("sessionkey"); }
    public String getDomainName() { return text("domain"); }
    public String getSessionToken() { return text("sessiontoken"); }
    public String getMobile() { return text("mobile"); }
    public String getRemitterId() { return text("remitterid"); }
    public String getUserType() { return text("usertype"); }
    public String getAppTitle() { return text("apptitle"); }
    public String getMarqueeText() { return text("marquee"); }
    public String getSessionDate() { return text("sessiondate"); }

    public String getCustomerNumber() { return text("customernumber"); }
    public void storeCustomerNumber(String number) { put("customernumber", number); }

    /** The main wallet's balance, shown by the add-money screen and, when visible, by the DMR screen. */
    public String getMainBalance() { return number("balance"); }
    /**
     * Reads the same "balance" key as getMainBalance.
     */
    public String getBalance() { return number("balance"); }
    public String getDmrBalance() { return number("dmrbalance"); }
    /**
     * Reads the same "dmrbalance" key as getDmrBalance, so it is never a separate stored value.
     */
    public String getFallbackBalance() { return number("dmrbalance"); }

    public void setBalances(String balance, String dmrBalance) {
        // Both balances go into one editor, so readers never see the new main balance paired with
        // the old DMR one.
        prefs.edit().putString("balance", balance).putString("dmrbalance", dmrBalance).apply();
    }

    /** Charges of the payment modes; the UPI rows show the debit-card/UPI charge. */
    public String getUpiCharge() { return number("dcupi"); }
    public String getCcwalletCharge() { return number("ccwallet"); }
    public String getNetbankingCharge() { return number("netbanking"); }

    /**
     * All three charges are written in one edit. An unset charge reads "0".
     */
    public void setPaymentModes(String dcupi, String ccwallet, String netbanking) {
        prefs.edit().putString("dcupi", dcupi).putString("ccwallet", ccwallet)
                .putString("netbanking", netbanking).apply();
    }

    public String getBalanceVisibility() { return flag("balancevisibility"); }
    public String getProfileCompleted() { return flag("profilecompleted"); }
    public String getProfileVerified() { return flag("profileverified"); }
    public String getCreditEnabled() { return flag("credit"); }
    public String getDebitEnabled() { return flag("debit"); }
    public String getMDealerListEnabled() { return flag("mdealerlist"); }
    public String getDealerListEnabled() { return flag("dealerlist"); }
    public String getVendorListEnabled() { return flag("vendorlist"); }
    public String getUserPaymentRequestEnabled() { return flag("userpaymentrequest"); }
    public String getKycEnabled() { return flag("kyc"); }
    public String getDmrEnabled() { return flag("dmr"); }
    /**
     * Reads the same "dmr" key as getDmrEnabled.
     */
    public String isDmrAllowed() { return flag("dmr"); }
    public String getPaymentRequestEnabled() { return flag("paymentrequest"); }
    public String getMainWalletEnabled() { return flag("mainwallet"); }
    public String getDmrWalletEnabled() { return flag("dmrwallet"); }
    public String isReverseAllowed() { return flag("reverse"); }
    public String isForgotAllowed() { return flag("forgot"); }

    /**
     * Reads "" when no PIN has been stored.
     */
    public String getPin() { return text("pin"); }
    public void setPin(String pin) { put("pin", pin); }
    /**
     * Unlike the other flags this defaults to "true", so the lock holds until setPinEnabled stores
     * another value.
     */
    public String getPinEnabled() { return prefs.getString("pinenabled", "true"); }
    public void setPinEnabled(String enabled) { put("pinenabled", enabled); }
}
