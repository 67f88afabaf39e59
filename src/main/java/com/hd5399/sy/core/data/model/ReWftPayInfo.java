/*
 * Holds an order string and a token id that Gson reads from the JSON key token_id.
 */
package com.hd5399.sy.core.data.model;

import com.google.gson.annotations.SerializedName;

public class ReWftPayInfo {

    public String order;
    
    @SerializedName("token_id")
    public String tokenId;
    
}
