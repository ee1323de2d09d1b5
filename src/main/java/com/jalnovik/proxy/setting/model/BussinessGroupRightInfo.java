/*
 * Serializable record holding a byte group id, a group name, a byte sequence id and an int flag,
 * all as public mutable fields.
 */
package com.jalnovik.proxy.setting.model;

import dalvik.system.Zygote;

import java.io.Serializable;

public class BussinessGroupRightInfo implements Serializable {
    private static final long serialVersionUID = 1;
    public int flag;
    public byte groupId;
    public String groupName;
    public byte seqId;

    public BussinessGroupRightInfo() {
        Zygote.class.getName();
    }
}
