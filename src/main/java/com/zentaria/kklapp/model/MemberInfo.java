/*
 * A Serializable member profile with account, contact, identity-paper, level, status, credit,
 * image and session fields. Strings start empty and ints start at 0, except sex, which starts at
 * 2.
 */
package com.zentaria.kklapp.model;

import java.io.Serializable;

public class MemberInfo implements Serializable {

	private static final long serialVersionUID = 31119820633128448L;
	public int id = 0;
	public String account = "";
	public String nickname = "";
	public String phone = "";
	public String email = "";
	public String qq = "";
	public String weixin = "";
	public int sex = 2;
	public String birthday = "";
	public String education = "";
	public int paperType = 0;
	public String paperNo = "";
	public int memLevelId = 0;
	public int status = 0;
	public int credit = 0;
	public String imgUrl = "";
	public String sessionNo = "";
}
