/*
 * A selectable material line whose total uses truePrice when set, otherwise price.
 */
package com.zentaria.kklapp.model;

import java.io.Serializable;

public class ApplyMaterialInfo implements Serializable {
	public String id = "";
	public String model = "";
	public String name = "";
	public double price = 0;
	public boolean isSelect = false;
	public int num = 1;
	public double truePrice = 0;
	public double mtruePrice = 0;
	
	public double getTotalPrice(){
		// A truePrice of 0 means unset: price 12.5 with num 2 gives 25.0, while truePrice 10 gives
		// 20.0.
		if(truePrice ==0){
			return price*num;
		}else{
			return truePrice*num;
		}
	}
}
