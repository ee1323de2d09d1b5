/*
 * Plugin record under JCE tags 0 to 4 that combines an identifying PluginComm, UpdateInfo download
 * data, a platform version range and an optional PluginDetail. Nested structs are decoded against
 * the sample instances built in the static block. Tags 0 and 1 are required when reading, and tags
 * 2 to 4 are optional.
 */
package BRADETRO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

public final class PluginInfo extends JceStruct
{
    /**
     * All object fields start null, so set comminfo and updateinfo before calling writeTo. writeTo
     * writes those two without a null check and checks only detail.
     */
    public PluginInfo()
    {
        Zygote.class.getName();
    	comminfo = null;
        updateinfo = null;
        minPlatformVersion = 0;
        maxPlatformVersion = 0;
        detail = null;
    }


	static PluginComm cache_comminfo;
    public PluginComm comminfo;

    static UpdateInfo cache_updateinfo;
    public UpdateInfo updateinfo;
    public int minPlatformVersion;
    public int maxPlatformVersion;
    static PluginDetail cache_detail;
    public PluginDetail detail;

    public void writeTo(JceOutputStream _os)
    {
        _os.write(comminfo, 0);
        _os.write(updateinfo, 1);
        _os.write(minPlatformVersion, 2);
        _os.write(maxPlatformVersion, 3);
        if(detail != null)
            _os.write(detail, 4);
    }

    public void readFrom(JceInputStream _is)
    {
        comminfo = (PluginComm)_is.read(cache_comminfo, 0, true);
        updateinfo = (UpdateInfo)_is.read(cache_updateinfo, 1, true);
        // Absent range tags keep the current values, which start at 0, so a missing range reads as
        // 0 to 0.
        minPlatformVersion = _is.read(minPlatformVersion, 2, false);
        maxPlatformVersion = _is.read(maxPlatformVersion, 3, false);
        detail = (PluginDetail)_is.read(cache_detail, 4, false);
    }

    static 
    {
        cache_comminfo = new PluginComm();
        cache_updateinfo = new UpdateInfo();
        cache_detail = new PluginDetail();
    }
}
