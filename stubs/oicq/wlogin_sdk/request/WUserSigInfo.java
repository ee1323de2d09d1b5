/* Stands in for the sign-in SDK's signature set of one account (oicq.wlogin_sdk.request.WUserSigInfo). */
package oicq.wlogin_sdk.request;

import java.util.ArrayList;
import java.util.List;

public class WUserSigInfo {
    public List<String> _domains = new ArrayList<String>();
    public byte[] _fastLoginBuf;
    List<Ticket> _tickets = new ArrayList<Ticket>();
}
