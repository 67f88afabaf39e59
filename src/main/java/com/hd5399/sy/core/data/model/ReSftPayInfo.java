/*
 * Holds an order string plus url and post strings, all as plain public fields.
 */
package com.hd5399.sy.core.data.model;

public class ReSftPayInfo {

    public String order;
    public String url;
    public String post;
    
}
