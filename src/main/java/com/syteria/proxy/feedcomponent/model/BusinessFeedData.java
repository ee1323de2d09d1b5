package com.syteria.proxy.feedcomponent.model;

import NS_MOBILE_FEEDS.single_feed;

import android.content.ContentValues;
import android.database.Cursor;

import com.syteria.lib.wrapper.db.IDBCacheDataWrapper;
import com.syteria.proxy.feedcomponent.util.DbBlob;
import com.tencent.component.annotation.NeedParcel;
import com.tencent.component.app.common.SmartParcelable;
import com.tencent.component.cache.smartdb.DbCacheData;

import java.util.Map;

/**
 * One feed as the feed lists cache it: the owner it was fetched for, its list type and its cells.
 */
public class BusinessFeedData extends DbCacheData implements SmartParcelable {

    public static final String OWNER_UIN = "owner_uin";
    public static final String FEED_TYPE = "feed_type";
    public static final String CELLS = "cells";

    @NeedParcel
    public long owner_uin;
    @NeedParcel
    public int feedType;
    @NeedParcel
    public Map<Integer, byte[]> cells;

    private CellOperationInfo operationInfo;

    public static BusinessFeedData createFrom(single_feed feed, int feedType) {
        if (feed == null || feed.singlefeed == null) {
            return null;
        }
        BusinessFeedData data = new BusinessFeedData();
        data.cells = feed.singlefeed;
        data.feedType = feedType;
        return data;
    }

    public CellOperationInfo getOperationInfo() {
        if (operationInfo == null) {
            operationInfo = CellOperationInfo.create(JceCellData.create(cells));
        }
        return operationInfo;
    }

    @Override
    public void writeTo(ContentValues values) {
        values.put(OWNER_UIN, owner_uin);
        values.put(FEED_TYPE, feedType);
        values.put(CELLS, DbBlob.marshall(cells));
    }

    public static final IDBCacheDataWrapper.DbCreator<BusinessFeedData> DB_CREATOR = new IDBCacheDataWrapper.DbCreator<BusinessFeedData>() {

        @Override
        public BusinessFeedData createFromCursor(Cursor c) {
            BusinessFeedData data = new BusinessFeedData();
            data.owner_uin = c.getLong(c.getColumnIndex(OWNER_UIN));
            data.feedType = c.getInt(c.getColumnIndex(FEED_TYPE));
            data.cells = (Map<Integer, byte[]>) DbBlob.unmarshall(c.getBlob(c.getColumnIndex(CELLS)));
            return data;
        }

        @Override
        public IDBCacheDataWrapper.Structure[] structure() {
            return new IDBCacheDataWrapper.Structure[] {
                    new IDBCacheDataWrapper.Structure(OWNER_UIN, "INTEGER"),
                    new IDBCacheDataWrapper.Structure(FEED_TYPE, "INTEGER"),
                    new IDBCacheDataWrapper.Structure(CELLS, "BLOB") };
        }

        @Override
        public String sortOrder() {
            return null;
        }

        @Override
        public int version() {
            return 1;
        }
    };
}
