package NS_MOBILE_OPERATION;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class share_outsite_req extends JceStruct {

    public int appid;
    public String cellid = "";
    public int ugc_type;
    public String albumid = "";
    public String lloc = "";
    public String batchid = "";
    public long uHostUin;
    public int iIsShareTo;

    public share_outsite_req() {
    }

    public void writeTo(JceOutputStream out) {
        out.write(appid, 0);
        if (cellid != null) out.write(cellid, 1);
        out.write(ugc_type, 2);
        if (albumid != null) out.write(albumid, 3);
        if (lloc != null) out.write(lloc, 4);
        if (batchid != null) out.write(batchid, 5);
        out.write(uHostUin, 6);
        out.write(iIsShareTo, 7);
    }

    public void readFrom(JceInputStream in) {
        appid = in.read(appid, 0, false);
        cellid = in.readString(1, false);
        ugc_type = in.read(ugc_type, 2, false);
        albumid = in.readString(3, false);
        lloc = in.readString(4, false);
        batchid = in.readString(5, false);
        uHostUin = in.read(uHostUin, 6, false);
        iIsShareTo = in.read(iIsShareTo, 7, false);
    }
}
