/*
 * Carries the full record of one order: its number, a pickup block and a delivery block of date,
 * address lines, postal code, contact, contact number and remarks, plus an item total and a
 * delivery type. It is a plain holder with a getter and setter per field and no checks, so any
 * field reads as null until its setter runs.
 */
package galmevio.com.driverproduction.bean;

public class OrderDetail {

    private String orderNo;
    /**
     * Dates are held as text; no format is checked or converted here.
     */
    private String pickupdate;
    private String pickupaddrl1;
    private String pickupaddrl2;
    private String pkpostalcode;
    private String pkcontact;
    private String pkcontactno;
    /**
     * The fields from pickupdate down to here follow the same order as the delivery block below:
     * date, two address lines, postal code, contact, contact number, remarks.
     */
    private String pkremarks;
    private String deliverydate;
    private String deliveryaddrl1;
    private String deliveryaddrl2;
    private String dvpostalcode;
    private String dvcontact;
    private String dvcontactno;
    private String dvremarks;
    /**
     * The item total is a String here, unlike the int totalItem in ScanResult. A caller needing a
     * number must parse it and handle a null or non-numeric value.
     */
    private String totalitem;
    /**
     * Free text, with no fixed set of values enforced.
     */
    private String deliveryType;

    public String getOrderNo() {
        return orderNo;
    }

    /**
     * Setters store the reference as given, with no trimming or null check.
     */
    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPickupdate() {
        return pickupdate;
    }

    public void setPickupdate(String pickupdate) {
        this.pickupdate = pickupdate;
    }

    public String getPickupaddrl1() {
        return pickupaddrl1;
    }

    public void setPickupaddrl1(String pickupaddrl1) {
        this.pickupaddrl1 = pickupaddrl1;
    }

    public String getPickupaddrl2() {
        return pickupaddrl2;
    }

    public void setPickupaddrl2(String pickupaddrl2) {
        this.pickupaddrl2 = pickupaddrl2;
    }

    public String getPkpostalcode() {
        return pkpostalcode;
    }

    public void setPkpostalcode(String pkpostalcode) {
        this.pkpostalcode = pkpostalcode;
    }

    public String getPkcontact() {
        return pkcontact;
    }

    public void setPkcontact(String pkcontact) {
        this.pkcontact = pkcontact;
    }

    public String getPkcontactno() {
        return pkcontactno;
    }

    public void setPkcontactno(String pkcontactno) {
        this.pkcontactno = pkcontactno;
    }

    public String getPkremarks() {
        return pkremarks;
    }

    public void setPkremarks(String pkremarks) {
        this.pkremarks = pkremarks;
    }

    public String getDeliverydate() {
        return deliverydate;
    }

    public void setDeliverydate(String deliverydate) {
        this.deliverydate = deliverydate;
    }

    public String getDeliveryaddrl1() {
        return deliveryaddrl1;
    }

    public void setDeliveryaddrl1(String deliveryaddrl1) {
        this.deliveryaddrl1 = deliveryaddrl1;
    }

    public String getDeliveryaddrl2() {
        return deliveryaddrl2;
    }

    public void setDeliveryaddrl2(String deliveryaddrl2) {
        this.deliveryaddrl2 = deliveryaddrl2;
    }

    public String getDvpostalcode() {
        return dvpostalcode;
    }

    public void setDvpostalcode(String dvpostalcode) {
        this.dvpostalcode = dvpostalcode;
    }

    public String getDvcontact() {
        return dvcontact;
    }

    public void setDvcontact(String dvcontact) {
        this.dvcontact = dvcontact;
    }

    public String getDvcontactno() {
        return dvcontactno;
    }

    public void setDvcontactno(String dvcontactno) {
        this.dvcontactno = dvcontactno;
    }

    public String getDvremarks() {
        return dvremarks;
    }

    public void setDvremarks(String dvremarks) {
        this.dvremarks = dvremarks;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getTotalitem() {
        return totalitem;
    }

    public void setTotalitem(String totalitem) {
        this.totalitem = totalitem;
    }
}
