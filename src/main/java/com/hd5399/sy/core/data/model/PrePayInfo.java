/*
 * Holds a single order string and nothing else; it has no logic.
 */
package com.hd5399.sy.core.data.model;

public class PrePayInfo {

	/** 订单号 */
	public String order;

}
