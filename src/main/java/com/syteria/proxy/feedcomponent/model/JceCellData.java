package com.syteria.proxy.feedcomponent.model;

import NS_MOBILE_FEEDS.cell_bottom_recomm;
import NS_MOBILE_FEEDS.cell_operation;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceStruct;

import java.util.Map;

/**
 * The cells of one feed as the server sends them: a map from cell id to the JCE-encoded cell.
 */
public class JceCellData {

    public static final int CELL_ALBUM = 1;
    public static final int CELL_OPERATION = 2;
    public static final int CELL_BOTTOM = 3;

    public cell_operation operationCell;
    public cell_bottom_recomm bottomCell;

    public static JceCellData create(Map<Integer, byte[]> singleFeed) {
        JceCellData data = new JceCellData();
        data.operationCell = decodeCell(singleFeed, CELL_OPERATION, new cell_operation());
        data.bottomCell = decodeCell(singleFeed, CELL_BOTTOM, new cell_bottom_recomm());
        return data;
    }

    /**
     * Reads the cell stored under the id into the given struct; null when the feed has no such cell.
     */
    public static <T extends JceStruct> T decodeCell(Map<Integer, byte[]> singleFeed, int id, T cell) {
        byte[] bytes = singleFeed == null ? null : singleFeed.get(id);
        if (bytes == null) {
            return null;
        }
        cell.readFrom(new JceInputStream(bytes));
        return cell;
    }
}
