package NS_MOBILE_AD_BANNER;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class FlashScreenRptUnit extends JceStruct {

    public String strFlashScreenInfo = "";
    public long iShowCount;
    public long iClickCount;
    public long iShutCount;
    public long iShowType;
    public long iClickType;
    public long iShutType;

    public FlashScreenRptUnit() {
    }

    public void writeTo(JceOutputStream out) {
        if (strFlashScreenInfo != null) out.write(strFlashScreenInfo, 0);
        out.write(iShowCount, 1);
        out.write(iClickCount, 2);
        out.write(iShutCount, 3);
        out.write(iShowType, 4);
        out.write(iClickType, 5);
        out.write(iShutType, 6);
    }

    public void readFrom(JceInputStream in) {
        strFlashScreenInfo = in.readString(0, false);
        iShowCount = in.read(iShowCount, 1, false);
        iClickCount = in.read(iClickCount, 2, false);
        iShutCount = in.read(iShutCount, 3, false);
        iShowType = in.read(iShowType, 4, false);
        iClickType = in.read(iClickType, 5, false);
        iShutType = in.read(iShutType, 6, false);
    }
}
