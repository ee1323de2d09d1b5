/*
 * Small generic helpers for arrays and lists: they turn empty varargs into null, copy two arrays
 * one after the other into a caller-supplied array, and cut a list into fixed-size chunks.
 */
package com.tencent.component.utils;

import java.util.ArrayList;
import java.util.List;

public class ArrayUtils {
    private ArrayUtils() {
    }
    
    /**
     * Returns null for both a null and a zero-length argument; otherwise it returns the very array
     * passed in.
     */
    public static <T> T[] toArray(T... object) {
        return object == null || object.length == 0 ? null : object;
    }

    /**
     * @param array1
     *            数组1
     * @param array2
     *            数组2
     * @param dest
     *            合并后的数组
     */
    public static <T> void mergeArray(T[] array1, T[] array2, T[] dest) {
        // dest may be longer than the sum: slots past it are left untouched, and null inputs count
        // as empty. Example: {a, b} and {c} copied into a dest of length 4 give a, b, c and leave
        // dest[3] as it was.
        if (dest == null || dest.length < getSumLen(array1, array2)) {
            throw new IllegalArgumentException("merge is null or not large enough ");
        }
        int i = 0;
        if (array1 != null) {
            for (T many : array1) {
                dest[i++] = many;
            }
        }
        if (array2 != null) {
            for (T many : array2) {
                dest[i++] = many;
            }
        }
    }

    /**
     * @param array1
     *            数组1
     * @param array2
     *            数组2
     * @return 两数组长度和
     */
    public static <T> int getSumLen(T[] array1, T[] array2) {
        int len = 0;
        len += array1 == null ? 0 : array1.length;
        len += array2 == null ? 0 : array2.length;
        return len;
    }
    
    /**
     * subItemSize must be positive. The chunk count rounds up, so 7 items with size 3 give [0..2],
     * [3..5] and [6], and an empty list gives an empty result.
     */
    public static <T> List<List<T>> splitAry(List<T> list, int subItemSize) {
        int splitSize = list.size() % subItemSize == 0 ? list.size() / subItemSize : list.size() / subItemSize + 1;
        List<List<T>> result = new ArrayList<List<T>>();
        for (int index = 0; index < splitSize; index++) {
            List<T> subTopicList = new ArrayList<T>();
            for (int i = subItemSize * index, j = 0; j < subItemSize && i < list.size(); i++, j++) {
                subTopicList.add(list.get(i));
            }
            result.add(subTopicList);
        }
        return result;
    }
}
