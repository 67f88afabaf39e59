// Stand-in for Tencent YSDK's UserRelationRet: a profile or friends query answer.
package com.tencent.ysdk.module.user;

import java.util.Vector;

public class UserRelationRet {
    public int flag;
    public String msg;
    public int platform;
    public Vector<PersonInfo> persons = new Vector<PersonInfo>();
}
