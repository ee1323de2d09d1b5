/*
 * Download data for an update under JCE tags 0 to 6: full URL, MD5 and size, plus patch URL, patch
 * MD5, old patch MD5 and patch size. On read, only the full URL and full MD5 are required.
 */
package BRADETRO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

public final class UpdateInfo extends JceStruct
{
    /**
     * Repeats the field initializers, so a new instance holds empty strings and zero sizes.
     */
    public UpdateInfo()
    {
        Zygote.class.getName();
    	fullUrl = "";
        fullMd5 = "";
        patchUrl = "";
        patchMd5 = "";
        oldPatchMd5 = "";
        fullSize = 0;
        patchSize = 0;
    }


	public String fullUrl = "";
    public String fullMd5 = "";
    public String patchUrl = "";
    public String patchMd5 = "";
    public String oldPatchMd5 = "";
    public int fullSize = 0;
    public int patchSize = 0;

    public void writeTo(JceOutputStream _os)
    {
        _os.write(fullUrl, 0);
        _os.write(fullMd5, 1);
        // The three patch strings are written only when non-null, so tags 2 to 4 may be missing
        // from a stream, which the optional reads accept.
        if(patchUrl != null)
            _os.write(patchUrl, 2);
        if(patchMd5 != null)
            _os.write(patchMd5, 3);
        if(oldPatchMd5 != null)
            _os.write(oldPatchMd5, 4);
        _os.write(fullSize, 5);
        _os.write(patchSize, 6);
    }

    public void readFrom(JceInputStream _is)
    {
        fullUrl = _is.readString(0, true);
        fullMd5 = _is.readString(1, true);
        patchUrl = _is.readString(2, false);
        patchMd5 = _is.readString(3, false);
        oldPatchMd5 = _is.readString(4, false);
        // An absent size tag keeps the current value, 0 unless it was set earlier.
        fullSize = _is.read(fullSize, 5, false);
        patchSize = _is.read(patchSize, 6, false);
    }
}
