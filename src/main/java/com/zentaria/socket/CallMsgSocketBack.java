/*
 * Callback for a long connection: text replies, connection outcome, optional raw bytes.
 */
package com.zentaria.socket;

/**回调的接口(长连接)   
*/
public abstract class CallMsgSocketBack {  
	    
	public void getCallBack(byte[] by){}; 
	
	public abstract void getCallBack(String result); 
	  
	public abstract void linkSocket(boolean isLink);
	
	
}
