/* Stands in for the sign-in SDK's signature record (oicq.wlogin_sdk.request.Ticket). */
package oicq.wlogin_sdk.request;

import java.util.Map;

public class Ticket {
    public int _type;
    public byte[] _sig;
    public byte[] _sig_key;
    public Map<String, byte[]> _pskey_map;

    public Ticket(int type, byte[] sig, byte[] sigKey) {
        _type = type;
        _sig = sig;
        _sig_key = sigKey;
    }
}
