/*
 * Holds one line of a sale: what was sold, its price and quantity, discount, tax, amount paid and
 * whether it was returned, plus a link back to the sale it belongs to. It is a plain bean filled
 * through setters, and every field is a boxed type, so any of them may be null until set.
 */
package com.weldaza.fma.model;

public class SaleItem {
    private Sale sale;
    private String description;
    private Double price;
    private Double amountPaid;
    private Double discount;
    private Double tax;
    private Boolean returned;
    private Integer quantity;

    public Double getAmountPaid() {
        return amountPaid;
    }

    public String getDescription() {
        return description;
    }

    public Double getDiscount() {
        return discount;
    }

    public Double getPrice() {
        return price;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public Boolean getReturned() {
        return returned;
    }

    public Sale getSale() {
        return sale;
    }

    public Double getTax() {
        return tax;
    }

    public void setAmountPaid(Double amountPaid) {
        this.amountPaid = amountPaid;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public void setReturned(Boolean returned) {
        this.returned = returned;
    }

    public void setSale(Sale sale) {
        this.sale = sale;
    }

    public void setTax(Double tax) {
        this.tax = tax;
    }

    @Override
    public String toString() {
        // Prints the owning sale last through that sale's own toString, so the output grows with
        // whatever the sale prints; unset fields appear as the text null.
        return "SaleItem [description=" + description + ", price=" + price + ", amountPaid=" + amountPaid
                + ", discount=" + discount + ", tax=" + tax + ", returned=" + returned + ", quantity=" + quantity
                + ", sale=" + sale + "]";
    }
}
