package com.tencent.wns.jce.PUSHAPI;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;
import java.util.Collections;

/**
 * A batch of pushed messages with its push time and mark.
 */
public final class Push extends JceStruct {
    private static final ArrayList<STMsg> cache_vecMsg = new ArrayList<STMsg>(Collections.singletonList(new STMsg()));
    public ArrayList<STMsg> vecMsg;
    public long ptime;
    public String Mark = "";

    public Push() {
    }

    public Push(ArrayList<STMsg> vecMsg, long ptime, String Mark) {
        this.vecMsg = vecMsg;
        this.ptime = ptime;
        this.Mark = Mark;
    }

    @Override
    public void writeTo(JceOutputStream out) {
        if (vecMsg != null) {
            out.write(vecMsg, 0);
        }
        out.write(ptime, 1);
        if (Mark != null) {
            out.write(Mark, 2);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream in) {
        vecMsg = (ArrayList<STMsg>) in.read(cache_vecMsg, 0, false);
        ptime = in.read(ptime, 1, false);
        Mark = in.readString(2, false);
    }
}
