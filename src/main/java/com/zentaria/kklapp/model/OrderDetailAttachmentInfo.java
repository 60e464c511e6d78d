/*
 * An attachment with a file path, an id and protobuf ByteString content, which is null by default;
 * unlike the other models, it is not Serializable.
 */
package com.zentaria.kklapp.model;

import com.google.protobuf.ByteString;

public class OrderDetailAttachmentInfo {
	public String filePath = "";
	public String id = "";
	public ByteString fileContent = null;
}
