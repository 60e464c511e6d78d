package com.zentaria.kklapp.model;

import java.io.Serializable;

public class OrderListServiceItemInfo implements Serializable {

    public String id = "";
    public String serviceTimes = "";
    public String product = "";
    public String productId = "";
    public String serviceType = "";

    public String charge = "";

    public double totlecharge = 0;

    public OrderListServiceItemInfo() {

    }

    // An empty charge counts as zero
    public double getTotlecharge() {
    	double mcharge = 0;
        if (charge.equals("")) {

        } else {
            mcharge = Double.parseDouble(charge);
        }
        return mcharge;
    }

    public void setTotlecharge(int totlecharge) {
        this.totlecharge = totlecharge;
    }

}
