/*
 * Holds one payment request row as ten String fields, each with a plain getter and setter. Nothing
 * is validated, trimmed or derived, so a field that was never set reads back as null.
 */
package model;

/**
 * A payment request row of RequestListAdapter.
 */
public class Address {
    private String email;
    private String street;
    private String city;
    private String country;
    private String state;
    private String houseNo;
    /**
     * postalCode and pincode are two independent fields. Setting one leaves the other unchanged,
     * so a reader gets a value only from the one that was filled.
     */
    private String postalCode;
    private String pincode;
    /**
     * fullName is kept whole; nothing here splits it into parts or joins it from other fields.
     */
    private String fullName;
    private String district;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getHouseNo() {
        return houseNo;
    }

    public void setHouseNo(String houseNo) {
        this.houseNo = houseNo;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
