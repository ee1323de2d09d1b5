/*
 * Request message holding a list of PluginComm entries and a platform version under JCE tags 0 and
 * 1. On read, the list is required and the version is optional; an absent version keeps the
 * field's current value.
 */
package BRADETRO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

import java.util.ArrayList;

public final class GetPluginInfoReq extends JceStruct
{
	/**
	 * One-element sample list whose only PluginComm tells the decoder what element type to build
	 * for tag 0.
	 */
	static ArrayList<PluginComm> cache_plugin;
    public ArrayList<PluginComm> plugin = null;
    public int platformVersion = 0;

    public GetPluginInfoReq()
    {
        Zygote.class.getName();
    }

    public void writeTo(JceOutputStream _os)
    {
        _os.write(plugin, 0);
        _os.write(platformVersion, 1);
    }

    public void readFrom(JceInputStream _is)
    {
        plugin = (ArrayList<PluginComm>)_is.read(cache_plugin, 0, true);
        platformVersion = _is.read(platformVersion, 1, false);
    }

    static 
    {
        cache_plugin = new ArrayList();
        PluginComm comm = new PluginComm();
        cache_plugin.add(comm);
    }
}
