/*
 * Response message with an optional list of PluginInfo entries under JCE tag 0. writeTo skips the
 * tag when the list is null, and readFrom accepts a stream that lacks it.
 */
package BRADETRO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

import java.util.ArrayList;

public final class GetPluginInfoRes extends JceStruct
{
	/**
	 * One-element sample list whose PluginInfo tells the decoder what element type to build for
	 * tag 0.
	 */
	static ArrayList<PluginInfo> cache_plugininfo;
    public ArrayList<PluginInfo> plugininfo = null;

    public GetPluginInfoRes()
    {
        Zygote.class.getName();
    }

    public void writeTo(JceOutputStream _os)
    {
        if(plugininfo != null)
            _os.write(plugininfo, 0);
    }

    public void readFrom(JceInputStream _is)
    {
        plugininfo = (ArrayList<PluginInfo>)_is.read(cache_plugininfo, 0, false);
    }

    static 
    {
        cache_plugininfo = new ArrayList<>();
        PluginInfo info = new PluginInfo();
        cache_plugininfo.add(info);
    }
}
