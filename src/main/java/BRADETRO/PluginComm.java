/*
 * Identifies one plugin by id, version, package name and categories, encoded as JCE tags 0 to 3.
 * Only the id is required on read. Package name and categories are written only when non-null, so
 * those tags may be missing from a stream.
 */
package BRADETRO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

public final class PluginComm extends JceStruct
{
    public String id = "";
    public int version = 0;
    public String packageName = "";
    public String categories = "";

    public PluginComm()
    {
        Zygote.class.getName();
    }

    public void writeTo(JceOutputStream _os)
    {
        _os.write(id, 0);
        _os.write(version, 1);
        
        if(packageName != null)
        	_os.write(packageName, 2);
        
        if(categories != null)
        	_os.write(categories, 3);
    }

    public void readFrom(JceInputStream _is)
    {
        id = _is.readString(0, true);
        // An absent version tag keeps the current value, 0 for a fresh instance.
        version = _is.read(version, 1, false);
        packageName = _is.readString(2, false);
        categories = _is.readString(3, false);
    }
}
