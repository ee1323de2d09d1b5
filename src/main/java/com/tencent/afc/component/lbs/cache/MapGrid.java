/*
 * Divides the whole latitude and longitude range into square cells with sides of sideLen
 * arc-seconds and numbers them in row-major order, starting at the north-west corner. getGridIndex
 * turns a coordinate into a cell number, and getNeighbors lists the surrounding cells, wrapping at
 * every edge. The shared instance is sized from LbsConfig when the class loads, and
 * LbsLruCache.get uses it to find neighbouring cells.
 */
package com.tencent.afc.component.lbs.cache;

import com.tencent.afc.component.lbs.config.LbsConfig;

import dalvik.system.Zygote;

import java.util.HashSet;
import java.util.Set;

public class MapGrid
{
    /**
     * 地图栅格

     * 将世界地图分割成边长为sideLen的矩形，为每个矩形编号。
     * 1度=3600秒。
     */

    //统计地图横轴和纵轴的角秒跨度（经纬度）
    private int minLon = -180 * 60 * 60;	//最小经度 -648000
    private int maxLon = 180 * 60 * 60;		//最大经度 648000
    private int minLat = -90 * 60 * 60;		//最小纬度  -324000
    private int maxLat = 90 * 60 * 60;		//最大纬度  324000
    private int lonSpan = maxLon - minLon;	//经度跨度  1296000
    private int latSpan = maxLat - minLat;	//纬度跨度  648000
    //地图格子
    private int sideLen; // 地图格子边长
    /**
     * rowCount times columnCount gives the number of cells, and valid indices are 0 up to that
     * product minus 1.
     */
    int rowCount; 	// 行数
    int columnCount; 	// 列数

    /**
     * The side length is read once, when the class loads. Changing the configured value later does
     * not resize this grid.
     */
    public static final MapGrid instance = new MapGrid(LbsConfig.getMapGridSideLen());

    public MapGrid(int sideLength) {
        Zygote.class.getName();
        sideLen = sideLength;
        initGrid();
    }

    /*
      初始化地图栅格
     */
    private void initGrid(){
        //统计地图横轴和纵轴的角秒跨度（经纬度）
        minLon = -180 * 60 * 60;	//最小经度 -648000
        maxLon = 180 * 60 * 60;		//最大经度 648000
        minLat = -90 * 60 * 60;		//最小纬度  -324000
        maxLat = 90 * 60 * 60;		//最大纬度  324000
        lonSpan = maxLon - minLon;	//经度跨度  1296000
        latSpan = maxLat - minLat;	//纬度跨度  648000
        //创建栅格
        columnCount = (int)Math.ceil(1.0 * lonSpan / sideLen);
        rowCount = (int)Math.ceil(1.0 * latSpan / sideLen);
    }

    /*
	    根据经纬度获取栅格索引
	*/
    public int getGridIndex(double longitude, double latitude) {
        int arcLon = toArcSeconds((longitude + 180) % 360); //经度
        // Latitude is measured down from the north pole, so row 0 is the northernmost row.
        int arcLat = toArcSeconds((90 - latitude) % 180); //纬度
        //计算栅格索引
        int columnIndex = arcLon / sideLen;
        int rowIndex = arcLat / sideLen;
        // For example, with sideLen 3600, longitude 0 and latitude 0 give arcLon 648000 and arcLat
        // 324000. That is column 180 and row 90, so the index is 180 + 90 * 360 = 32580.
        return columnIndex + rowIndex * columnCount;
    }

    /*
	    what:  根据栅格索引value获取外接矩阵索引组
	    input: value: 栅格索引
	    output: Set<Integer>
	*/
    public Set<Integer> getNeighbors(int value)
    {
        Set<Integer> set = new HashSet();
        // Takes the row above, moving to the bottom row when value is in the top row. For example,
        // in a 4x3 grid, value 0 gives 8, then 11 and 9 beside it, then 4, 7 and 5 below, then 3
        // and 1 in its own row.
        int index = value - columnCount;
        if (index < 0)
        {
            index += columnCount * rowCount;
        }
        set.add(index);

        // Left and right neighbours wrap within the same row, so column 0 pairs with the last
        // column.
        if (index % columnCount == 0)
        {
            set.add(index + columnCount - 1);
        }
        else
        {
            set.add(index - 1);
        }
        if ((index + 1) % columnCount == 0)
        {
            index = index - columnCount + 1;
        }
        else
        {
            index++;
        }
        set.add(index);

        // Takes the row below, moving to the top row when value is in the bottom row.
        index = value + columnCount;
        if (index > columnCount * rowCount - 1)
        {
            index %= columnCount * rowCount;
        }
        set.add(index);

        if (index % columnCount == 0)
        {
            set.add(index + columnCount - 1);
        }
        else
        {
            set.add(index - 1);
        }
        if ((index + 1) % columnCount == 0)
        {
            index = index - columnCount + 1;
        }
        else
        {
            index++;
        }
        set.add(index);
        // Only the left and right neighbours of value are added. The set never contains value
        // itself, and duplicates collapse when the grid is very small.
        index = value;

        if (index % columnCount == 0)
        {
            set.add(index + columnCount - 1);
        }
        else
        {
            set.add(index - 1);
        }
        if ((index + 1) % columnCount == 0) {
            index = value - columnCount + 1;
        } else {
            index = value + 1;
        }
        set.add(index);
        return set;
    }

    /*
	    what:  将经纬度转换成角秒
	    input: degree: 经纬度
	    output: int  角秒
	 */
    private int toArcSeconds(double degree) {
        // Each part is truncated separately. For example, 1.5 degrees gives 1, 30 and 0, so the
        // result is 5400 arc-seconds.
        int degr = (int)degree;
        int min = (int) ((degree - degr) * 60);
        int sec = (int) (((degree - degr) * 60 - min) * 60);
        return degr * 60 * 60 + min * 60 + sec;
    }
}
