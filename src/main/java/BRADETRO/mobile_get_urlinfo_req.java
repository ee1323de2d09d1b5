/*
 * Request message carrying one URL string under JCE tag 0. writeTo always writes the tag, and
 * readFrom marks it required, so a stream without it fails to decode.
 */
package BRADETRO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

public final class mobile_get_urlinfo_req extends JceStruct
{

    public mobile_get_urlinfo_req()
    {
        Zygote.class.getName();
        url = "";
    }

    public String url;

    public void writeTo(JceOutputStream _os)
    {
    	_os.write(url, 0);
    }

    public void readFrom(JceInputStream _is)
    {
        url = _is.readString(0, true);
    }
}
