/*
 * Holds a portrait flag as an int and a URL string, with no behaviour.
 */
package com.hd5399.sy.core.data.model;

public class Config {

	/** 是否开启竖屏 */
	public int portrait;
	public String url;

}
