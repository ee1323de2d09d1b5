/*
 * Keeps a list of Parcelable items in memory and persists it to one file as a 20-byte header
 * followed by blocks of at most BLOCK_NUM items. getItems fills the list from disk lazily through
 * ensureItems and loadItems, then hands back a copy. setItems replaces the list in memory only,
 * and saveItems rewrites the whole file from it; if no list was ever set or loaded, saveItems
 * deletes the file instead. Each block ends with the byte length and item count of the next block,
 * so loadItems walks the file from block to block until it meets a length of zero.
 */
package com.tencent.splash.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.splash.common.SplashLog;

import dalvik.system.Zygote;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SplashArrayCache<T extends Parcelable> {

    /**
     * Null until first loaded or set; saveItems treats null as a request to delete the file.
     */
    private ArrayList<T> items;

    private String tag;
    private String path;
    /**
     * Handed to Parcel.readValue so it can resolve the stored item class and its CREATOR.
     */
    private ClassLoader loader;

    public SplashArrayCache(String path, ClassLoader loader) {
        Zygote.class.getName();
        this.path = path;
        // The bracketed file name only prefixes log lines; with no separator in path, lastIndexOf
        // gives -1 and the whole path is used.
        int index = path.lastIndexOf(File.separator);
        this.tag = "[" + path.substring(index + 1) + "]";
        this.loader = loader;
    }

    /**
     * 从磁盘加载list
     * <b>注意：该方法会频繁访问磁盘，警慎调用</b>
     *
     * @return 成功则返回List，否则返回null。
     */
    public ArrayList<T> loadItems() {
        long startTime = System.currentTimeMillis();
        File file = new File(path);

        ArrayList<T> shared = null;
        FileInputStream fis = null;
        Parcel parcel = null;

        try {
            // A missing or unreadable file yields null, which ensureItems turns into an empty
            // list.
            if (!file.exists() || !file.canRead()) {
                return null;
            }
            fis = new FileInputStream(file);

            int headerLength = FILE_HEADER_LENGTH;
            // A file shorter than the 20-byte header makes readBytes return null, which is handled
            // as no data.
            byte[] headerBytes = readBytes(fis, headerLength);
            if (headerBytes == null) {
                return null;
            }

            parcel = Parcel.obtain();
            parcel.unmarshall(headerBytes, 0, headerBytes.length);
            parcel.setDataPosition(0);

            // The header is five ints: tag, version, total item count, then the byte length and
            // item count of the first block. For 45 items that is the tag, 1, 45, the first
            // block's size plus 8, and 20.
            int tag = parcel.readInt();
            int version = parcel.readInt();
            int count = parcel.readInt();
            int blockLength = parcel.readInt();
            int blockNumber = parcel.readInt();

            if (tag != FILE_HEADER_TAG || version != FILE_VERSION) {
                //不应该进入此处。写文件时，保持tag、version、count一致。
                return null;
            }
            parcel.recycle();
            parcel = null;

            //存在记录则循环读取block内数据读入list (每20条数据存为一个Block)
            if (count > 0) {
                // An empty save writes count 0 and a first block length of 0, so shared stays null
                // and the loop below does not run.
                shared = new ArrayList<T>();
            }


            // Ends at the zero length that saveItems writes after the last block.
            while (blockLength > 0) {
                // The block length includes the eight trailing bytes, so this read takes the items
                // plus the next block's length and count. A truncated file fails the available()
                // check, and the whole load returns null even if earlier blocks were read.
                byte[] blockData = readBytes(fis, blockLength);
                if (blockData == null) {
                    SplashLog.b("SplashFileCache", this.tag + "readData retrun null");
                    return null;//异常
                }

                parcel = Parcel.obtain();
                parcel.unmarshall(blockData, 0, blockData.length);
                parcel.setDataPosition(0);
                for (int i = 0; i < blockNumber; i++) {
                    // Each item was stored with writeValue, which records its class name, so
                    // readValue needs loader to rebuild T.
                    T t = (T) parcel.readValue(loader);
                    shared.add(t);

                }


                //try reading next block
                blockLength = parcel.readInt();
                // Together with the readInt above, this reads the block's trailer: the next
                // block's length and count, or 0 and 0 after the last block.
                blockNumber = parcel.readInt();
                parcel.recycle();
                parcel = null;
            }

            fis.close();
            fis = null;

            int size = 0;
            if (shared != null) {
                size = shared.size();
            }
            long now = System.currentTimeMillis();
            long costTime = now - startTime;
            SplashLog.c("SplashFileCache", "read file cost time = " + costTime + " size = " + size);
        } catch (Throwable ex) {
            // A failure mid-read is only logged; the method then returns whatever shared holds,
            // which may be a partly read list.
            SplashLog.a("SplashFileCache", "Throwable:" + ex.toString());
        } finally {
            // Returns to the pool any parcel left open by an early return or an exception.
            if (parcel != null) {
                parcel.recycle();
            }
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }

        return shared;
    }

    private byte[] readBytes(FileInputStream fis, int len) throws IOException {
        byte[] data = null;
        // Never asks for more than available() reports, so a short file gives null instead of a
        // partly filled array.
        if (len <= fis.available()) {
            data = new byte[len];
            int count = 0;
            while (count < len) {
                // read may deliver fewer bytes than requested, so the loop continues until len
                // bytes are filled.
                int c = fis.read(data, count, (len - count));
                count += c;
            }
        } else {
            SplashLog.a("SplashFileCache", "Error: available=" + fis.available() + " len=" + len);
        }
        return data;
    }

    /**
     * 存储数据
     *
     * @return 成功则返回true，否则返回false。
     */
    public boolean saveItems() {
        boolean r = true;
        if (!(items == null)) {
            // Oversized lists are only logged; they are still written in full.
            if (items.size() > 1000) {
                SplashLog.a("SplashFileCache", "list size too large!!!! size:" + items.size());
            }

            BufferedOutputStream fos = null;
            Parcel headerParcel = null;
            Parcel dataParcel = null;
            try {
                long startTime = System.currentTimeMillis();

                //若文件不存在，则新建空文件
                fos = new BufferedOutputStream(new FileOutputStream(new File(path)), 8192);


                //写入文件头头部（每个block头部）
                headerParcel = Parcel.obtain();
                // Tag, version and total count open the header. Its last two ints, the first
                // block's length and count, are known only once that block is complete, so the
                // header is written late.
                headerParcel.writeInt(FILE_HEADER_TAG);
                headerParcel.writeInt(FILE_VERSION);
                headerParcel.writeInt(items.size());


                // data_idx counts the items in the open block and resets for each block; block_idx
                // counts every item and marks a block boundary every BLOCK_NUM items.
                int data_idx = 0;//数据索引值
                int block_idx = 0;//数据块索引值
                for (T object : items) {
                    //是否开启数据块 (每20条数据存为一个Block)
                    if (block_idx % BLOCK_NUM == 0) {
                        //以前的数据块还未写入
                        if (block_idx != 0 && headerParcel != null && dataParcel != null) {
                            // Closing a full block: its byte size plus FILE_ITEM_LENGTH and its
                            // item count are appended to the previous parcel, which is then
                            // written. The full block becomes the parcel that receives the next
                            // trailer, so on disk each block is its items followed by the next
                            // block's length and count.
                            headerParcel.writeInt(dataParcel.dataSize() + FILE_ITEM_LENGTH);
                            headerParcel.writeInt(data_idx);

                            writeBytes(fos, headerParcel.marshall());
                            headerParcel.recycle();
                            headerParcel = null;
                            data_idx = 0;

                            headerParcel = dataParcel;
                            dataParcel = null;
                        }
                        if (dataParcel == null) {
                            //每BLOCK_NUM个Item构成一个块
                            dataParcel = Parcel.obtain();
                        }
                    }

                    if (dataParcel != null) {
                        dataParcel.writeValue(object);
                    }
                    data_idx++;
                    block_idx++;
                }// each object
                //最后一块处理
                if (headerParcel != null) {
                    // Hands the last block's trailer to its predecessor. For 45 items this writes
                    // the 5-item block's size plus 8, then 5. With no items, dataParcel is null
                    // and 0 is written, completing a 20-byte header with nothing after it.
                    headerParcel.writeInt(dataParcel != null ? (dataParcel.dataSize() + FILE_ITEM_LENGTH) : 0);
                    headerParcel.writeInt(data_idx);
                    writeBytes(fos, headerParcel.marshall());
                    headerParcel.recycle();
                    headerParcel = null;

                }
                if (dataParcel != null) {
                    // The final block ends with length 0 and count 0, which stops the loop in
                    // loadItems.
                    dataParcel.writeInt(0);
                    dataParcel.writeInt(0);
                    writeBytes(fos, dataParcel.marshall());
                    dataParcel.recycle();
                    dataParcel = null;
                }
                fos.flush();
                fos.close();
                fos = null;

                long endTime = System.currentTimeMillis();
                long costTime = endTime - startTime;
                SplashLog.c("SplashFileCache", "write file cost time = " + costTime);
            } catch (Throwable ex) {
                SplashLog.a("SplashFileCache", "Throwable:" + ex.toString());
                // Any exception is logged and reported as a false result.
                r = false;
            } finally {
                if (headerParcel != null) {
                    headerParcel.recycle();
                }
                if (dataParcel != null) {
                    dataParcel.recycle();
                }
                if (null != fos) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        } else {
            // With no list in memory the file is removed; delete returns false when the file does
            // not exist.
            File file = new File(path);
            try {
                r = file.delete();
            } catch (Exception e) {
            }
        }
        return r;
    }

    private void writeBytes(BufferedOutputStream fos, byte[] buf) throws IOException {
        if (buf != null) {
            fos.write(buf);
        }
    }

    private void ensureItems() {
        // loadItems runs only on the first call, because items is non-null afterwards even when
        // the file was missing or unreadable.
        if (items == null) {
            items = loadItems();
        }
        if (items == null) {
            items = new ArrayList<T>();
        }
    }

    public List<T> getItems() {
        List<T> ret = new ArrayList<T>();
        if (items == null) {
            ensureItems();
        }

        // ArrayList.clone is shallow: callers may change the returned list without touching the
        // cache, but the element objects are shared.
        if (!items.isEmpty()) {
            ret = (List<T>) items.clone();
        }
        return ret;
    }


    /***
     * 插入多条记录（仅更新内存，不写入磁盘）
     *
     * @return 始终返回false。
     */
    public boolean setItems(List<T> datas) {
        if (items == null) {
            items = new ArrayList<T>();
        }

        // A null argument leaves the current contents unchanged. Otherwise the elements are copied
        // into items, so later changes to datas do not reach the cache. The method returns false
        // in both cases.
        if (datas != null) {
            items.clear();
            items.addAll(datas);
            SplashLog.d("SplashFileCache", tag + "(" + items.size() + ") insert(List strategy): ---datasize:" + datas.size());
        }
        return false;
    }

    //////////////////////////////////////////////////////////////////////////
    static int FILE_HEADER_LENGTH = 20;//全部字节数
    /**
     * Each block trailer holds two 4-byte ints: the next block's length and its item count.
     */
    static int FILE_ITEM_LENGTH = 8;//block item size ,blockSize(int) blockItem(int)
    /**
     * If this value or FILE_VERSION does not match on load, the file is treated as having no data.
     */
    static final int FILE_HEADER_TAG = 824;
    static final int FILE_VERSION = 1;
    /**
     * Items per block: a list of 45 is stored as blocks of 20, 20 and 5.
     */
    static final int BLOCK_NUM = 20;

}
