/*
 * Holds a device id, game id, location id, an activity time and a package name, with no logic.
 */
package com.hd5399.sy.core.data.model;

public class Active {

    public String deviceId;
    public String gameId;
    public String locId;
    public long activeTime;
    public String packageName;

}
