/*
 * Cache row that stores one GetGamePageRsp as a single BLOB column named "rsp", using standard
 * Java object serialization. writeTo turns the response into bytes. DB_CREATOR declares that
 * one-column layout and rebuilds a row by deserializing the blob. On either side, serialization
 * errors are logged rather than thrown: a failed write leaves the column out of the ContentValues,
 * and a failed read returns an object whose response is null.
 */
package com.jalnovik.module.gamecenter.model;

import WELNOZO.GetGamePageRsp;

import android.content.ContentValues;
import android.database.Cursor;

import com.syteria.lib.wrapper.db.IDBCacheDataWrapper;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.cache.smartdb.DbCacheData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class GameCenterHomeData extends DbCacheData {

    private static final String TAG = GameCenterHomeData.class.getSimpleName();

    /**
     * Reported by DB_CREATOR.version() as this table's layout version.
     */
    private static final int VERSION = 1;
    public static final String GAME_PAGE_RSP = "rsp";
    public static final String GAME_PAGE_RSP_TYPE = "BLOB";

    private GetGamePageRsp mRsp;
    public GameCenterHomeData() {

    }

    public GameCenterHomeData(GetGamePageRsp rsp) {
        this.mRsp = rsp;
    }

    @Override
    public void readFrom(ContentValues contentValues) {

    }

    @Override
    public void writeTo(ContentValues contentValues) {
        // If GetGamePageRsp cannot be serialized, writeObject throws an IOException, the error is
        // logged, and no "rsp" value is put. A null mRsp is written as a serialized null reference
        // and reads back as null.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutput oo = null;
        try {
            oo = new ObjectOutputStream(baos);
            oo.writeObject(this.mRsp);
            contentValues.put(GAME_PAGE_RSP, baos.toByteArray());
        }catch (IOException e) {
            QZLog.e(TAG, e.getMessage(), e);
        }finally {
            // Streams are closed in the finally block, so they are released whether or not the
            // write succeeded. Each close failure is logged on its own.
            if (oo != null) {
                try {
                    oo.close();
                }catch (IOException e) {
                    QZLog.e(TAG, e.getMessage(), e);
                }
            }
            try {
                baos.close();
            }catch (IOException e) {
                QZLog.e(TAG, e.getMessage(), e);
            }
        }
    }

    public GetGamePageRsp getGamePageRsp() {
        return mRsp;
    }

    public static final IDBCacheDataWrapper.DbCreator<GameCenterHomeData> DB_CREATOR = new IDBCacheDataWrapper.DbCreator<GameCenterHomeData>() {
        @Override
        public IDBCacheDataWrapper.Structure[] structure() {
            // One BLOB column; its name must match the key used in writeTo and the column read in
            // createFromCursor.
            IDBCacheDataWrapper.Structure[] structures = {
                    new IDBCacheDataWrapper.Structure(GAME_PAGE_RSP, GAME_PAGE_RSP_TYPE)
            };

            return structures;
        }

        @Override
        public String sortOrder() {
            return null;
        }

        @Override
        public GameCenterHomeData createFromCursor(Cursor cursor) {

            GameCenterHomeData obj = new GameCenterHomeData();

            // The column is looked up by name, so its position in the cursor does not matter.
            byte[] data = cursor.getBlob(cursor.getColumnIndex(GAME_PAGE_RSP));

            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            ObjectInput oi = null;
            try {
                // StreamCorruptedException is an IOException, so its catch must come before the
                // IOException catch to compile. Every failure leaves obj.mRsp null.
                oi = new ObjectInputStream(bais);
                obj.mRsp = (GetGamePageRsp)oi.readObject();
            }catch (StreamCorruptedException e) {
                QZLog.e(TAG, e.getMessage(), e);
            }catch (IOException e) {
                QZLog.e(TAG, e.getMessage(), e);
            }catch (ClassNotFoundException e) {
                QZLog.e(TAG, e.getMessage(), e);
            }finally {
                try {
                    bais.close();
                }catch (IOException e) {
                    QZLog.e(TAG, e.getMessage(), e);
                }
                if (oi != null) {
                    try {
                        oi.close();
                    }catch (IOException e){
                        QZLog.e(TAG, e.getMessage(), e);
                    }
                }
            }
            return obj;
        }

        @Override
        public int version() {
            return VERSION;
        }
    };

}
