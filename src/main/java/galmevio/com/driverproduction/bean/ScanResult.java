/*
 * Holds one scan outcome for an order: the order number, a finished flag and an int item total,
 * with a getter and setter for each.
 */
package galmevio.com.driverproduction.bean;

public class ScanResult {
    private String orderNo;
    /**
     * Defaults to false, and totalItem to 0, until set.
     */
    private boolean scanFinsh;
    private int totalItem;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getTotalItem() {
        return totalItem;
    }

    public void setTotalItem(int totalItem) {
        this.totalItem = totalItem;
    }

    public boolean isScanFinsh() {
        return scanFinsh;
    }

    public void setScanFinsh(boolean scanFinsh) {
        this.scanFinsh = scanFinsh;
    }
}
