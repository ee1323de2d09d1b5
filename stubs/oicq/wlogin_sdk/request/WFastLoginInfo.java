/* Stands in for the sign-in SDK's fast-login result (oicq.wlogin_sdk.request.WFastLoginInfo). */
package oicq.wlogin_sdk.request;

public class WFastLoginInfo {
    public byte[] _outA1;
}
