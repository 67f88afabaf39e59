/*
 * Gson fills the currentPage, lastPage, perPage and total counters from JSON keys of the same
 * names, alongside whatever the Response base carries.
 */
package com.hd5399.sy.core.data.http.response;

import com.google.gson.annotations.SerializedName;

public class Pagination extends Response {

	@SerializedName("currentPage")
	public int currentPage;

	@SerializedName("lastPage")
	public int lastPage;

	@SerializedName("perPage")
	public int perPage;

	@SerializedName("total")
	public int total;
}
