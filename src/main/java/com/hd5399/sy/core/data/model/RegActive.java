/*
 * Holds a serializable device id that Gson reads from the JSON key device_id. SdkContext hands it
 * to UserManager.save once registration succeeds.
 */
package com.hd5399.sy.core.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RegActive implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("device_id")
	public String deviceId;

}
