package com.zentaria.kklapp.model;

import java.io.Serializable;

public class OrderLogListInfo implements Serializable {

    public String actionComment = "";

    public String createDate = "";

    public OrderLogListInfo() {
    }


    public OrderLogListInfo(String actionComment, String createDate) {


        this.actionComment = actionComment;
        this.createDate = createDate;

    }

}
