package com.hd5399.sy.core.data.http.response;

import com.google.gson.annotations.SerializedName;

/**
 * The server's envelope: {"code", "msg", "data"}; code 1 means success.
 */
public class Response<T> {

	/**
	 * Http.getData accepts only this code; any other code becomes an HttpException.
	 */
	public static final int SUCCESS = 1;

	@SerializedName("code")
	public int code;

	@SerializedName("msg")
	public String msg;

	@SerializedName("data")
	public T data;
}
