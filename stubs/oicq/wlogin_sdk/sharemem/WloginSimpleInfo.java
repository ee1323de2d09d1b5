/* Stands in for the sign-in SDK's basic account info (oicq.wlogin_sdk.sharemem.WloginSimpleInfo). */
package oicq.wlogin_sdk.sharemem;

public class WloginSimpleInfo {
    public long _uin;
    public byte[] _face = new byte[2];
    public byte[] _age = new byte[0];
    public byte[] _gender = new byte[0];
    public byte[] _nick = new byte[0];
}
