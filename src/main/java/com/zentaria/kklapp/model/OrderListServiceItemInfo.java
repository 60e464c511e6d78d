package com.zentaria.kklapp.model;

import java.io.Serializable;

public class OrderListServiceItemInfo implements Serializable {

    public String id = "";
    public String serviceTimes = "";
    public String product = "";
    public String productId = "";
    public String serviceType = "";

    public String charge = "";

    public double totalCharge = 0;

    public OrderListServiceItemInfo() {

    }

    // An empty charge counts as zero
    public double getTotalCharge() {
    	double mcharge = 0;
        if (charge.equals("")) {

        } else {
            mcharge = Double.parseDouble(charge);
        }
        return mcharge;
    }

    public void setTotalCharge(int totalCharge) {
        this.totalCharge = totalCharge;
    }

}
