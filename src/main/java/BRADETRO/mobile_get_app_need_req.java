/*
 * Request message with a single integer, iFrom, under JCE tag 0. The tag is always written but
 * optional on read, and an absent tag leaves iFrom at its current value, 0 for a new instance.
 */
package BRADETRO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

public final class mobile_get_app_need_req extends JceStruct
{

    public mobile_get_app_need_req()
    {
        Zygote.class.getName();
        iFrom = 0;
    }

    public int iFrom;

    public void writeTo(JceOutputStream _os)
    {
        _os.write(iFrom, 0);
    }

    public void readFrom(JceInputStream _is)
    {
        iFrom = _is.read(iFrom, 0, false);
    }
}
