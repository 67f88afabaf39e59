/*
 * Holds a serializable session record. Gson maps openid, access_token and user_id onto camel-case
 * fields, beside a type and a paykey. SdkContext.getUserInfo copies userId, accessToken and type
 * into the map given to the host. OnlineStatic treats a null user as not logged in.
 */
package com.hd5399.sy.core.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("openid")
	public String openId;
	@SerializedName("access_token")
	public String accessToken;
	@SerializedName("user_id")
	public String userId;
	public String type;
	public String paykey;

	@Override
	public String toString() {
		return "User [openId=" + openId + ", accessToken=" + accessToken + ", userId=" + userId + ", type=" + type + ", paykey="
				+ paykey + "]";
	}

}
