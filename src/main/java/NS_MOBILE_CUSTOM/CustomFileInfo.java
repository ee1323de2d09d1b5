package NS_MOBILE_CUSTOM;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class CustomFileInfo extends JceStruct {

    public int iFileType;
    public String strFileUrl = "";
    public String strFileMd5 = "";
    public int iFileSize;
    public int iImageWidth;
    public int iImageHeight;

    public CustomFileInfo() {
    }

    public void writeTo(JceOutputStream out) {
        out.write(iFileType, 0);
        if (strFileUrl != null) out.write(strFileUrl, 1);
        if (strFileMd5 != null) out.write(strFileMd5, 2);
        out.write(iFileSize, 3);
        out.write(iImageWidth, 4);
        out.write(iImageHeight, 5);
    }

    public void readFrom(JceInputStream in) {
        iFileType = in.read(iFileType, 0, false);
        strFileUrl = in.readString(1, false);
        strFileMd5 = in.readString(2, false);
        iFileSize = in.read(iFileSize, 3, false);
        iImageWidth = in.read(iImageWidth, 4, false);
        iImageHeight = in.read(iImageHeight, 5, false);
    }
}
