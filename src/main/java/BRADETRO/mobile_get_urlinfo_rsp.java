/*
 * Response message under JCE tags 0 to 3 with an integer ret, an optional title, an optional
 * summary and an optional list of image strings. ret is always written and required on read. The
 * other fields are skipped on write when null and may be absent on read.
 */
package BRADETRO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

import java.util.ArrayList;

public final class mobile_get_urlinfo_rsp extends JceStruct
{
	/**
	 * One-element string list used only as the element-type sample when tag 3 is decoded.
	 */
	static ArrayList<String> cache_images;

    public mobile_get_urlinfo_rsp()
    {
        Zygote.class.getName();
        ret = 0;
        title = "";
        summary = "";
        // images starts null, so a fresh response writes no tag 3 until a list is assigned.
        images = null;
    }

    public int ret;
    public String title;
    public String summary;
    public ArrayList<String> images;

    public void writeTo(JceOutputStream _os)
    {
        _os.write(ret, 0);
        if(title != null)
        	_os.write(title, 1);
        if(summary != null)
        	_os.write(summary, 2);
        if(images != null)
        	_os.write(images, 3);
    }

    public void readFrom(JceInputStream _is)
    {
        ret = _is.read(ret, 0, true);
        title = _is.readString(1, false);
        summary = _is.readString(2, false);
        images = (ArrayList)_is.read(cache_images, 3, false);
    }

    static 
    {
        cache_images = new ArrayList();
        String emptyImage = "";
        cache_images.add(emptyImage);
    }
}
