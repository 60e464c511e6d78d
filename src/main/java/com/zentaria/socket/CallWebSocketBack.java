/*
 * Reply text and connect outcome from ScanPorts2 arrive here; byte replies default to no-op.
 */
package com.zentaria.socket;

/**回调的接口 
*/

public abstract class CallWebSocketBack {  
    
	public void getCallBack(byte[] by){}; 
	
	public abstract void getCallBack(String result); 
	  
	public abstract void linkSocket(boolean isLink);
}
