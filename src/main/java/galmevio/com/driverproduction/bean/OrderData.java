/*
 * Carries one order's summary as plain text fields with getters and setters. Nothing is parsed or
 * checked, so the date, postal code and status stay strings exactly as set.
 */
package galmevio.com.driverproduction.bean;

public class OrderData {

    /**
     * Every field starts as null and stays null until its setter runs, so readers must allow for
     * unset values.
     */
    private String pickupdate;
    private String orderno;
    /**
     * The address is kept as two separate lines, each set and read on its own.
     */
    private String pickupaddrl1;
    private String pickupaddrl2;
    private String pkpostalcode;
    private String pkcontact;
    private String pkcontactno;
    /**
     * Free text; no set of allowed statuses is enforced here.
     */
    private String orderstatus;

    public String getPickupdate() {
        return pickupdate;
    }

    public void setPickupdate(String pickupdate) {
        this.pickupdate = pickupdate;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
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

    public String getOrderstatus() {
        return orderstatus;
    }

    public void setOrderstatus(String orderstatus) {
        this.orderstatus = orderstatus;
    }
}
