/*
 * Holds a serializable payment request: an int amount, an ext string, an item name and a server
 * number. The constructor sets all four; serialVersionUID is fixed at 1.
 */
package com.hd5399.sy.core.data.model;

import java.io.Serializable;

public class PayInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int money;
	public String ext;
	public String itemname;
	public String serverNum;

	public PayInfo(int money, String ext, String itemname, String serverNum) {
		this.money = money;
		this.ext = ext;
		this.itemname = itemname;
		this.serverNum = serverNum;
	}
}
