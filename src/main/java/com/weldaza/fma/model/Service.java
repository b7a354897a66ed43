/*
 * Describes one service offered for sale: its ids, name, online price, tax rate, type group,
 * location and a chosen quantity, plus an optional applied promo and the price after it. Values
 * arrive through setters. Equality and hashing look only at id, so a set or map keyed by Service
 * keeps one entry per id even when price or quantity differ.
 */
package com.weldaza.fma.model;

/**
 * A service (pricing option) the studio sells; services are the same when their IDs are.
 */
public class Service {
    private String id;
    private Long productID;
    private String name;
    private String description;
    private Double onlinePrice;
    private Double taxRate;
    private String typeGroup;
    private Integer typeGroupID;
    private Integer categoryID;
    private String locationID;
    /**
     * Primitive, so it starts at 0 rather than null when never set.
     */
    private int quantity;
    /**
     * Promo chosen for this service; priceWithPromo holds the price after it, and the two have
     * separate setters, so keeping them in step is up to the caller.
     */
    private MBOPromo appliedPromo;
    private Double priceWithPromo;

    public String getId() {
        return id;
    }

    public Long getProductID() {
        return productID;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Double getOnlinePrice() {
        return onlinePrice;
    }

    public Double getTaxRate() {
        return taxRate;
    }

    public String getTypeGroup() {
        return typeGroup;
    }

    public Integer getTypeGroupID() {
        return typeGroupID;
    }

    public Integer getCategoryID() {
        return categoryID;
    }

    public String getLocationID() {
        return locationID;
    }

    public int getQuantity() {
        return quantity;
    }

    public MBOPromo getAppliedPromo() {
        return appliedPromo;
    }

    public Double getPriceWithPromo() {
        return priceWithPromo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProductID(Long productID) {
        this.productID = productID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setOnlinePrice(Double onlinePrice) {
        this.onlinePrice = onlinePrice;
    }

    public void setTaxRate(Double taxRate) {
        this.taxRate = taxRate;
    }

    public void setTypeGroup(String typeGroup) {
        this.typeGroup = typeGroup;
    }

    public void setTypeGroupID(Integer typeGroupID) {
        this.typeGroupID = typeGroupID;
    }

    public void setCategoryID(Integer categoryID) {
        this.categoryID = categoryID;
    }

    public void setLocationID(String locationID) {
        this.locationID = locationID;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setAppliedPromo(MBOPromo appliedPromo) {
        this.appliedPromo = appliedPromo;
    }

    public void setPriceWithPromo(Double priceWithPromo) {
        this.priceWithPromo = priceWithPromo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Service)) {
            return false;
        }
        Service other = (Service) o;
        // Two services with a null id count as equal; any other id is compared with String.equals.
        return id != null ? id.equals(other.id) : other.id == null;
    }

    @Override
    public int hashCode() {
        // Matches equals: equal ids give equal hashes, and a null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Leaves out description, the type group and category ids, the promo and the promo price.
        return "Service [id=" + id + ", productID=" + productID + ", name=" + name + ", onlinePrice=" + onlinePrice
                + ", taxRate=" + taxRate + ", typeGroup=" + typeGroup + ", locationID=" + locationID + ", quantity="
                + quantity + "]";
    }
}
