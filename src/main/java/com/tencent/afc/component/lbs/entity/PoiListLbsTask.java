/*
 * Describes one point-of-interest lookup request, holding a paging token and a search keyword on
 * top of the general task state kept by AbstractLbsTask. One constructor takes an explicit GPS
 * position and stores it in the inherited xyGps, the other passes a LocalLocationResult to the
 * parent constructor instead. Both pass the literal 1 to the parent along with the callbacks.
 */
package com.tencent.afc.component.lbs.entity;

import com.tencent.afc.component.lbs.LocalLocationService;
import com.tencent.afc.component.lbs.callback.LbsResultCallback;
import com.tencent.afc.component.lbs.inte.AbstractLbsTask;
import com.tencent.afc.component.lbs.inte.NetReqCallback;

/**
 * 获取poi 定位请求
 */
public class PoiListLbsTask extends AbstractLbsTask {

    /**
     * 兴趣点翻页的唯一id
     */
    private String attachInfo;

    /**
     * 搜索关键词
     */
    private String keyWord;


    @Override
    public String toString() {
        // Appends this task's paging token and keyword to the parent's description.
        return super.toString() + " ,attachInfo:" + attachInfo + " ,keyWord;" + keyWord;
    }

    public PoiListLbsTask(int sourceType, int sceneConfig, boolean userSearchPoi, String keyWord, String poiAttachInfo, GpsInfoObj position, LbsResultCallback mlbsCallback, NetReqCallback netReqCallback) {
        super(sourceType, sceneConfig, userSearchPoi, mlbsCallback, 1, netReqCallback);
        this.attachInfo = poiAttachInfo;
        this.keyWord = keyWord;
        this.xyGps = position;
    }

    public PoiListLbsTask(int sourceType, int sceneConfig, boolean userSearchPoi, String keyWord, String poiAttachInfo, LbsResultCallback mlbsCallback, LocalLocationService.LocalLocationResult localLocationResult, NetReqCallback netReqCallback) {
        super(sourceType, sceneConfig, userSearchPoi, mlbsCallback, localLocationResult, 1, netReqCallback);
        this.attachInfo = poiAttachInfo;
        this.keyWord = keyWord;
    }

    /**
     * Getter and setter use the spelling attacheInfo but read and write the attachInfo field.
     */
    public String getAttacheInfo() {
        return attachInfo;
    }

    public void setAttacheInfo(String attacheInfo) {
        this.attachInfo = attacheInfo;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }
}
