package NS_MOBILE_AD_BANNER;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collections;

public final class LoadFlashScreenRsp extends JceStruct {

    private static final Object cache_vecFlashScreenUnit = Collections.singletonList(new FlashScreenUnit());

    public ArrayList<FlashScreenUnit> vecFlashScreenUnit = null;

    public LoadFlashScreenRsp() {
    }

    public void writeTo(JceOutputStream out) {
        if (vecFlashScreenUnit != null) out.write(vecFlashScreenUnit, 0);
    }

    public void readFrom(JceInputStream in) {
        vecFlashScreenUnit = (ArrayList<FlashScreenUnit>) in.read(cache_vecFlashScreenUnit, 0, false);
    }
}
