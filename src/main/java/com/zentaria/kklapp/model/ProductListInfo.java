package com.zentaria.kklapp.model;

import java.io.Serializable;

public class ProductListInfo implements Serializable {

    private static final long serialVersionUID = 8850155055042040423L;

    public String id = "";
    public String name = "";

    public String isSelect = "0";

    public ProductListInfo() {
    }

    public ProductListInfo(String id, String name, String isSelect) {

        this.id = id;
        this.name = name;
        this.isSelect = isSelect;
    }

}
