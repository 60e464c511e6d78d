package com.zentaria.kklapp.model;

import java.io.Serializable;

public class OrderDetailListItemInfo implements Serializable {

    public String itemNo = "";
    public String productId = "";
    public String productName = "";
    public String productSpec = "";
    public String serviceTypeId = "";
    public String serviceTypeName = "";
    public String qty = "";

    public OrderDetailListItemInfo() {

    }

}
