/*
 * Holds one commission slab: quantity, price, a taxable flag and a description, all write-only
 * through setters.
 */
package model;

/**
 * A commission slab of a provider (CommissionListRequest).
 */
public class LineItem {
    private int quantity;
    /**
     * price is an int, so it cannot hold a fractional amount.
     */
    private int price;
    private boolean taxable;
    private String description;

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setTaxable(boolean taxable) {
        this.taxable = taxable;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
