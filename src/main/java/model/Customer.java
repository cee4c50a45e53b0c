/*
 * Groups one provider with its commission slabs: a few scalar fields plus the LineItem list, all
 * written through setters and none readable here.
 */
package model;

import java.util.List;

/**
 * A provider of the commission list, with its slabs (CommissionListRequest).
 */
public class Customer {
    private String accountNo;
    private String name;
    private boolean active;
    private String email;
    private boolean verified;
    private int count;
    /**
     * setItems keeps the list reference it is given, so later changes to that list show through;
     * count is stored separately and is not tied to items.size().
     */
    private List<LineItem> items;

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setItems(List<LineItem> items) {
        this.items = items;
    }
}
