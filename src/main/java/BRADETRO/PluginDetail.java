/*
 * Descriptive plugin data under JCE tags 0 to 4: a name, a summary, an icon URL, a list of preview
 * URLs and a version summary. Every tag is optional on both sides: writeTo skips any null field,
 * and readFrom accepts a stream without it.
 */
package BRADETRO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

import java.util.ArrayList;

public final class PluginDetail extends JceStruct
{
	/**
	 * One-element list holding an empty string, used only as the element-type sample when tag 3 is
	 * decoded into a list of strings.
	 */
	static ArrayList<String> cache_previewUrls;
    public String name = "";
    public String summary = "";
    public String iconUrl = "";
    /**
     * Unlike the string fields, this one starts null, so a fresh instance writes no tag 3.
     */
    public ArrayList<String> previewUrls;
    public String versionSummary = "";

    public PluginDetail()
    {
        Zygote.class.getName();
    }

    public void writeTo(JceOutputStream _os)
    {
    	if(name != null)
    	{
    		_os.write(name, 0);
    	}
    	
    	if(summary != null)
    	{
    		_os.write(summary, 1);
    	}
    	
    	if(iconUrl != null)
    	{
    		_os.write(iconUrl, 2);
    	}
        
        if(previewUrls != null)
        	_os.write(previewUrls, 3);
        
        if(versionSummary != null)
        	_os.write(versionSummary, 4);
    }

    public void readFrom(JceInputStream _is)
    {
        name = _is.readString(0, false);
        summary = _is.readString(1, false);
        iconUrl = _is.readString(2, false);
        previewUrls = (ArrayList)_is.read(cache_previewUrls, 3, false);
        versionSummary = _is.readString(4, false);
    }

    static 
    {
        cache_previewUrls = new ArrayList();
        String emptyUrl = "";
        cache_previewUrls.add(emptyUrl);
    }
}
