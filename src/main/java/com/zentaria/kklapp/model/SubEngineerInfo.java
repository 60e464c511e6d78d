package com.zentaria.kklapp.model;

import java.io.Serializable;

/**
 * 子工程师信息
 */
public class SubEngineerInfo implements Serializable {

    private static final long serialVersionUID = 8850155055042040423L;
    public String userId = "";
    public String userName = "";
    public String engineerId = "";
    public int finishedCount = 0;
    public int acceptedCount = 0;
    public int breakedCount = 0;
    public String serviceProduct = "";
    public String serviceArea = "";
    public int grade = 0;
    public String  mobile = "";
    
    
    public SubEngineerInfo() {
    }
    
    public SubEngineerInfo(String userId,String userName,String engineerId,int finishedCount,int acceptedCount,int breakedCount,String serviceProduct,String serviceArea,int grade,String mobile) {
      
        this.userId  = userId;
        this.userName = userName;
        this.engineerId = engineerId;
        this.finishedCount  = finishedCount;
        this.acceptedCount  = acceptedCount;
        this.breakedCount = breakedCount;
        this.serviceProduct = serviceProduct;
        this.serviceArea = serviceArea;
        this.grade = grade;
        this.mobile = mobile;
    }
}
