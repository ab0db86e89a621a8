package galmevio.com.driverproduction.bean;

import java.io.Serializable;

/**
 * One stop (company and address) with its number of orders and items, as the stop lists return
 * it. distance is not part of the reply: it is filled in on the device, 0 meaning not known yet.
 */
public class OrderMessage implements Serializable {

    private String company;
    private String address1;
    private String address2;
    private String address3;
    private String postalcode;
    private String mid;
    private String collectiontimeslot;
    private String phoneNum;
    private String lati;
    private String logi;
    private String orderno;
    private String itemno;
    private double distance;

    public String getCompany() {
        return company;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getAddress3() {
        return address3;
    }

    public String getPostalcode() {
        return postalcode;
    }

    public String getMid() {
        return mid;
    }

    public String getCollectiontimeslot() {
        return collectiontimeslot;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getLati() {
        return lati;
    }

    public String getLogi() {
        return logi;
    }

    public String getOrderno() {
        return orderno;
    }

    public String getItemno() {
        return itemno;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
