package model;

import java.util.List;

/**
 * A provider type of the commission list, with its providers (CommissionListRequest).
 */
public class ItemGroup {
    private String code;
    private String title;
    private int count;
    /**
     * items is the passed list itself, and count is set separately, not taken from items.size().
     */
    private List<Customer> items;

    public void setCode(String code) {
        this.code = code;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setItems(List<Customer> items) {
        this.items = items;
    }
}
