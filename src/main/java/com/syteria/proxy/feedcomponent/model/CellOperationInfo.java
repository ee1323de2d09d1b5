package com.syteria.proxy.feedcomponent.model;

import com.tencent.component.annotation.NeedParcel;
import com.tencent.component.app.common.SmartParcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * The app an advert feed promotes: its package, click-through and deep-link addresses and the
 * report cookies by key.
 */
public class CellOperationInfo implements SmartParcelable {
    @NeedParcel
    public String appid;
    @NeedParcel
    public String actionUrl;
    @NeedParcel
    public String schemaPageUrl;
    @NeedParcel
    public Map<Integer, String> cookie = new HashMap<Integer, String>();

    /**
     * An empty info when the feed has no operation cell.
     */
    public static CellOperationInfo create(JceCellData cellData) {
        CellOperationInfo info = new CellOperationInfo();
        if (cellData != null && cellData.operationCell != null) {
            info.appid = cellData.operationCell.appid;
            info.actionUrl = cellData.operationCell.actionurl;
            info.schemaPageUrl = cellData.operationCell.schema_pageurl;
            if (cellData.operationCell.cookie != null) {
                info.cookie.putAll(cellData.operationCell.cookie);
            }
        }
        return info;
    }
}
