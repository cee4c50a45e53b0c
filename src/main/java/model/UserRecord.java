/*
 * Holds one user row as four Strings with plain getters and setters.
 */
package model;

/**
 * A user row of UserListAdapter.
 */
public class UserRecord {
    private String userName;
    /**
     * balance and dmrBalance are separate text values, one per wallet, stored without parsing;
     * setting one never changes the other.
     */
    private String balance;
    private String name;
    private String dmrBalance;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDmrBalance() {
        return dmrBalance;
    }

    public void setDmrBalance(String dmrBalance) {
        this.dmrBalance = dmrBalance;
    }
}
