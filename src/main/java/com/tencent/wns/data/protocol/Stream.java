/*
 * Holds the header fields shared by WNS packets: sequence number, version, cryptor id, flag bits,
 * uin, ticket bytes, command name and payload bytes. AppID and QUA are static, so every stream in
 * the process reads the same values. Subclasses such as UpStream read these protected fields
 * directly when they serialize a packet.
 */
package com.tencent.wns.data.protocol;

public class Stream {

    private static String TAG = "Stream";
    protected int seqNo = 0;

    /**
     * Chooses which extra header fields UpStream writes: 2 adds four bytes, 3 or 4 add eight
     * including seqNo, and any other value adds none.
     */
    protected char version = 0;

    /**
     * Defaults to 2 and is written as a single byte into the packet header.
     */
    protected byte cryptor = 2;


    protected int flag = 0;

    public int getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(int seqNo) {
        this.seqNo = seqNo;
    }

    public char getVersion() {
        return version;
    }

    public void setVersion(char version) {
        this.version = version;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public static int getAppID() {
        return AppID;
    }

    public static void setAppID(int appID) {
        AppID = appID;
    }

    public long getUin() {
        return uin;
    }

    public void setUin(long uin) {
        this.uin = uin;
    }

    public static String getQUA() {
        return QUA;
    }

    public static void setQUA(String qua) {
        QUA = qua;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public byte[] getStream() {
        return stream;
    }

    public void setStream(byte[] stream) {
        this.stream = stream;
    }

    public byte[] getTicket() {
        return ticket;
    }

    public void setTicket(byte[] ticket) {
        this.ticket = ticket;
    }

    public byte getCryptor() {
        return cryptor;
    }

    public void setCryptor(byte cryptor) {
        this.cryptor = cryptor;
    }


    /**
     * Static, so setAppID changes the value for every stream at once.
     */
    public static int AppID = 65538;

    protected static String QUA = "V1_AND_QZ_3.5.3_610_YYB_D";

    public static final String BUSI_COMP_CONTROL = "busiCompCtl";

    // uin
    protected long uin = 0;

    /**
     * Its length is written as a short before the bytes, and an absent ticket is written as length
     * 0.
     */
    protected byte ticket[] = null;

    // 真正的数据
    protected byte stream[] = null;


    protected String command = "";


    /**
     * Written first in every packed header as a four-byte marker that ends in a zero byte.
     */
    public static final byte[] WNS = {'w', 'n', 's', '\0'};



}
