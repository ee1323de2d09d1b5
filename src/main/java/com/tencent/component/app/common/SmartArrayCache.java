/*
 * Keeps a list of SmartData items in memory behind the SmartDBInterface query, insert, update and
 * delete calls, and saves and loads that list as a file of Parcel-marshalled pieces. Each data
 * call first loads the list lazily through read(), which calls readFromFile() only when the
 * in-memory list is null. Nothing reaches disk until writeToFile() is called, which writes the
 * header and then pieces of up to 20 wrapped items, each piece ending with the byte length and
 * item count of the next one. Conditions and update expressions are parsed by SmartMaker against
 * the class of the list's first element. The async, cursor and raw query calls are not supported
 * and throw SmartCacheExcption.
 */
package com.tencent.component.app.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;

import com.tencent.component.cache.smartdb.SmartDBInterface;
import com.tencent.component.cache.smartdb.SmartDBManager;
import com.tencent.component.cache.smartdb.base.SmartCursor;
import com.tencent.component.debug.PerfTracer;
import com.tencent.component.utils.LogUtil;

import dalvik.system.Zygote;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds one list in one file; the list field is the only state the data methods share, and close()
 * or a failed load resets it to null or to an empty list.
 */
public class SmartArrayCache<T extends SmartData> implements SmartDBInterface<T>
{
    private static final String TAG = "SmartArrayCache";
    /**
     * Label used in log lines: the last path segment of the file name in brackets, so "a/b/feed"
     * gives "[feed]".
     */
    private String cachename;

    /**
     * In-memory items; null means not loaded yet (or closed), and the next data call loads it from
     * the file.
     */
    private ArrayList<T> cache;

    /**
     * Path of the backing file, used by both writeToFile() and readFromFile().
     */
    private String filename;

    /**
     * Class loader passed to Parcel.readValue so that the wrapped item classes can be resolved
     * while loading.
     */
    private ClassLoader classload;

    public SmartArrayCache(String filename, ClassLoader modulecl)
    {
        Zygote.class.getName();
        this.filename = filename;
        // lastIndexOf returns -1 when there is no separator, so the +1 makes substring start at 0
        // and the whole name is used.
        this.cachename = ("[" + filename.substring(filename.lastIndexOf(File.separator) + 1) + "]");
        this.classload = modulecl;
    }

    /**
     * Loads the list at most once; when the file is missing, unreadable, empty or corrupt,
     * readFromFile() returns null and an empty list is used, so callers can rely on cache being
     * non-null afterwards.
     */
    private void read()
    {
        if (this.cache == null)
        {
            this.cache = readFromFile();
            if (this.cache == null)
            {
                this.cache = new ArrayList();
            }
        }
    }

    /**
     * Drops the in-memory list without saving it; a later writeToFile() then sees a null list and
     * deletes the file, so save before closing if the data must be kept.
     */
    @Override
    public void close()
    {
        if (this.cache != null)
        {
            this.cache.clear();
            this.cache = null;
            LogUtil.i("SmartArrayCache", this.cachename + "(" + 0 + ") closeed");
        }
    }

    public boolean writeToFile()
    {
        boolean ret = true;
        // With no loaded list the file is deleted, and the result is whatever File.delete reports
        // (false when there was no file).
        if (this.cache == null)
        {
            try
            {
                File f = new File(this.filename);
                ret = f.delete();
            }
            catch (Exception e)
            {
                ret = false;
            }
        }
        else
        {

            // Only logged as a warning; large lists are still written in full.
            if (this.cache.size() > 1000)
            {
                LogUtil.e("SmartArrayCache", "list size too large!!!! size:" + this.cache.size());
            }

            long bgtime = System.currentTimeMillis();

            // parcel currently being completed: the header first, then each finished piece
            Parcel writeP = null;
            FileOutputStream writeFos = null;

            // parcel collecting the wrapped items of the current piece
            Parcel dataP = null;
            try
            {
                writeFos = new FileOutputStream(new File(this.filename));
                writeP = Parcel.obtain();

                // Header: two fixed marker ints that readFromFile() checks, then the item count;
                // the header's trailer (next piece length and count) is appended in the loop
                // below.
                writeP.writeInt(824);
                writeP.writeInt(5);
                writeP.writeInt(this.cache.size());
                int iterator = 0;
                int writepiece = 0;
                Iterator itr = this.cache.iterator();

                // every parcel written ends with the byte length and item count of the following piece
                while (itr.hasNext())
                {
                    SmartData data = (SmartData)itr.next();
                    // A new piece starts at items 0, 20, 40 and so on, so each piece holds at most
                    // 20 items.
                    if (iterator % 20 == 0)
                    {
                        // Closes the previous parcel by appending the finished piece's length (+8
                        // for the two trailer ints that piece will itself get) and its item count,
                        // writes it out, and then makes the finished piece the parcel that will
                        // receive the next trailer.
                        if (iterator != 0)
                        {
                            writeP.writeInt(dataP.dataSize() + 8);
                            writeP.writeInt(writepiece);
                            writeData(writeFos, writeP.marshall());
                            writeP.recycle();

                            writepiece = 0;
                            writeP = dataP;
                            dataP = null;
                        }
                        if (dataP == null)
                        {
                            dataP = Parcel.obtain();
                        }
                    }

                    // Each item is wrapped so that writeValue can store it as a Parcelable; the
                    // wrapper is returned to its pool right after the write.
                    ParcelableWrapper warp = ParcelableWrapper.obtain(data);
                    if (dataP != null)
                    {
                        dataP.writeValue(warp);
                    }
                    ParcelableWrapper.recycle(warp);
                    writepiece++;
                    iterator++;
                }

                // Trailer for the last piece; with 45 items the file is header+(len1+8,20),
                // piece1+(len2+8,20), piece2+(len3+8,5), piece3+(0,0). With an empty list the
                // header gets (0,0) and nothing else is written.
                writeP.writeInt(dataP != null ? dataP.dataSize() + 8 : 0);
                writeP.writeInt(writepiece);
                writeData(writeFos, writeP.marshall());
                writeP.recycle();
                writeP = null;

                // The last piece ends with a zero length and zero count, which is what stops the
                // read loop.
                if (dataP != null)
                {
                    dataP.writeInt(0);
                    dataP.writeInt(0);
                    writeData(writeFos, dataP.marshall());
                    dataP.recycle();
                    dataP = null;
                }

                writeFos.close();
                writeFos = null;

                PerfTracer.printSpanTime("SmartArrayCache", this.cachename + "write piece:", bgtime);
            }
            catch (Throwable e)
            {
                ret = false;
                LogUtil.e("SmartArrayCache", "Throwable:" + e.toString());
            }
            finally
            {
                // On any failure, whatever parcels and stream are still open are released here;
                // the file may then hold only part of the data.
                if (dataP != null)
                {
                    dataP.recycle();
                    dataP = null;
                }
                if (writeP != null)
                {
                    writeP.recycle();
                    writeP = null;
                }
                if (writeFos != null)
                {
                    try
                    {
                        writeFos.close();
                        writeFos = null;
                    }
                    catch (IOException e)
                    {
                    }
                }
            }
        }
        return ret;
    }

    private void writeData(FileOutputStream writeFos, byte[] data)
            throws IOException
    {
        if (data != null)
            writeFos.write(data);
    }

    /**
     * Returns exactly len bytes, or null when the stream reports fewer than len bytes available;
     * the loop repeats read() because a single call may return fewer bytes than asked for.
     */
    private byte[] readData(FileInputStream fis, int len)
            throws IOException
    {
        byte[] ret = null;
        if (len <= fis.available())
        {
            ret = new byte[len];
            int pos = 0;
            while (pos < len)
            {
                pos += fis.read(ret, pos, len - pos);
            }
        }
        else
        {
            LogUtil.e("SmartArrayCache", "Error: available=" + fis.available() + " len=" + len);
        }
        return ret;
    }

    /**
     * Loads the list written by writeToFile(); returns null when the file is absent, unreadable,
     * shorter than the header, has other marker values or fails to parse, and read() then
     * substitutes an empty list.
     */
    @SuppressWarnings("unchecked")
    public ArrayList<T> readFromFile()
    {
        long bgtime = System.currentTimeMillis();
        FileInputStream fis = null;
        Parcel readP = null;
        Parcel pieceReadP = null;

        ArrayList ret = null;
        try
        {
            File f = new File(this.filename);
            if (!f.exists() || !f.canRead())
            {
                return ret;
            }
            fis = new FileInputStream(f);
            // 20 bytes hold the five header ints: two markers, the item count, and the first
            // piece's length and count.
            byte[] dataArray = readData(fis, 20);
            if (dataArray != null)
            {
                readP = Parcel.obtain();

                readP.unmarshall(dataArray, 0, dataArray.length);
                readP.setDataPosition(0);
                int magic1 = readP.readInt();
                int magic2 = readP.readInt();
                int ver = readP.readInt();
                int len = readP.readInt();
                int piece = readP.readInt();
                // With other marker values nothing is parsed and null is returned.
                if ((magic1 == 824) && (magic2 == 5))
                {
                    readP.recycle();
                    readP = null;

                    // The third header int is the item count written by writeToFile(); when it is
                    // 0 no list is created and null is returned, which read() turns into an empty
                    // list.
                    if (ver > 0)
                    {
                        ret = new ArrayList();
                    }

                    // Each pass reads one piece, whose own trailer gives the length and count of
                    // the next one; the (0,0) trailer of the last piece ends the loop.
                    while (len > 0)
                    {
                        // A piece shorter than its stated length makes the whole load fail with
                        // null rather than return a partial list.
                        byte[] pieceDataArray = readData(fis, len);
                        if (pieceDataArray == null)
                        {
                            LogUtil.w("SmartArrayCache", this.cachename + "readData retrun null");
                            return null;
                        }

                        pieceReadP = Parcel.obtain();
                        pieceReadP.unmarshall(pieceDataArray, 0, pieceDataArray.length);
                        pieceReadP.setDataPosition(0);
                        // Reads exactly the count taken from the previous trailer, leaving the
                        // data position at this piece's own trailer.
                        for (int i = 0; i < piece; i++)
                        {
                            ParcelableWrapper data = (ParcelableWrapper)pieceReadP
                                    .readValue(this.classload);
                            SmartData tdata = (SmartData)data.getData();

                            ret.add(tdata);
                        }

                        // These two ints are the trailer that writeToFile() appended, and they
                        // drive the next pass of the loop.
                        len = pieceReadP.readInt();
                        piece = pieceReadP.readInt();
                        pieceReadP.recycle();
                        pieceReadP = null;
                    }
                    fis.close();
                    fis = null;

                    PerfTracer.printSpanTime("SmartArrayCache", this.cachename + "read piece:", bgtime);
                }
            }
        }
        catch (Throwable e)
        {
            // Any error during parsing, such as a class the loader cannot find, discards
            // everything loaded so far.
            ret = null;
            LogUtil.e("SmartArrayCache", "Throwable:" + e.toString());
        }
        finally
        {
            if (readP != null)
            {
                readP.recycle();
                readP = null;
            }
            if (pieceReadP != null)
            {
                pieceReadP.recycle();
                pieceReadP = null;
            }
            if (fis != null)
            {
                try
                {
                    fis.close();
                    fis = null;
                }
                catch (IOException e)
                {
                }
            }
        }
        return ret;
    }

    /**
     * Cursor and async operations are not offered by this list-backed store; each of these
     * overrides throws the runtime SmartCacheExcption.
     */
    @Override
    public void recycleCursor(Cursor cursor)
    {
        throw new SmartCacheExcption("SmartArrayCache.recycleCursor is not surport!");
    }

    @Override
    public void setAsyncMode(boolean isAsyncMode)
    {
        throw new SmartCacheExcption("SmartArrayCache.setAsyncMode is not surport!");
    }

    @Override
    public void queryAsync(String where, String selection, SmartDBManager.CursorCallback callback)
    {
        throw new SmartCacheExcption("SmartArrayCache.queryAsync is not surport!");
    }

    @Override
    public void queryDataAsync(String where, String selection, SmartDBManager.DataListCallback<T> callback)
    {
        throw new SmartCacheExcption("SmartArrayCache.queryDataAsync is not surport!");
    }

    @Override
    public void queryDataAsync(String where, String selection, int start, int size, SmartDBManager.DataListCallback<T> callback)
    {
        throw new SmartCacheExcption("SmartArrayCache.queryDataAsync is not surport!");
    }

    @Override
    public void queryFirstDataAsync(String where, String selection, SmartDBManager.DataCallback<T> callback)
    {
        throw new SmartCacheExcption("SmartArrayCache.queryFirstDataAsync is not surport!");
    }

    @Override
    public void queryCountAsync(String where, String selection, SmartDBManager.DataCountCallback<T> callback)
    {
        throw new SmartCacheExcption("SmartArrayCache.queryCountAsync is not surport!");
    }

    @Override
    public SmartCursor query(String where, String selection)
    {
        throw new SmartCacheExcption("SmartArrayCache.query is not surport!");
    }

    @Override
    public void flushPendingCache()
    {
        throw new SmartCacheExcption("SmartArrayCache.query is not surport!");
    }

    /**
     * Returns the first item matching where, or the first item of the list when where is null;
     * returns null when the list is empty or no item matches.
     */
    @Override
    @SuppressWarnings("unchecked")
    public T queryFirstData(String where, String selection)
    {
        T ret = null;
        // After read() the list is non-null, so the isEmpty check below cannot throw.
        if (this.cache == null)
        {
            read();
        }

        if (this.cache.isEmpty())
        {
            return ret;
        }

        if (where == null)
        {
            if (this.cache.get(0) != null)
                LogUtil.i("SmartArrayCache", this.cachename + "(" + this.cache.size() + ") queryFirstData:" + where + "---" + ((SmartData)this.cache.get(0)).toString());
            return this.cache.get(0);
        }
        SmartMaker.Condition cond = null;
        // The condition is parsed against the first element's class, so a null first element means
        // no condition can be built and null is returned.
        if (this.cache.get(0) == null)
        {
            return ret;
        }

        cond = SmartMaker.parserCondition(where, this.cache.get(0).getClass());
        if (cond == null)
        {
            return ret;
        }
        for (Iterator itr = this.cache.iterator(); itr.hasNext(); )
        {
            SmartData thedata = (SmartData)itr.next();
            if (SmartMaker.ifCondition(cond, thedata))
            {
                LogUtil.i("SmartArrayCache", this.cachename + "(" + this.cache.size() + ") queryFirstData:" + where + "---" + thedata.toString());
                return (T)thedata;
            }
        }

        return ret;
    }

    /**
     * With a null where, index selects from the whole list; otherwise it selects from the matching
     * items in list order, so index 1 is the second match. Out-of-range indexes give null.
     */
    @Override
    @SuppressWarnings("unchecked")
    public T queryDataByIndex(String where, String selection, int index)
    {
        T ret = null;
        ArrayList asc = new ArrayList();
        if (this.cache == null)
        {
            read();
        }
        if (this.cache.isEmpty())
        {
            return ret;
        }
        if (where == null)
        {
            if ((index >= 0) && (index < this.cache.size()))
            {
                if (this.cache.get(index) != null)
                    LogUtil.i("SmartArrayCache", this.cachename + "(" + this.cache.size() + ") queryDataByIndex:" + where + "---" + ((SmartData)this.cache.get(index)).toString());
                return this.cache.get(index);
            }

            return ret;
        }
        SmartMaker.Condition cond = null;
        if (this.cache.get(0) == null)
        {
            return ret;
        }

        cond = SmartMaker.parserCondition(where, this.cache.get(0).getClass());
        if (cond == null)
        {
            return ret;
        }
        // Collects every match before indexing, so the cost is a full pass even for index 0.
        for (Iterator itr = this.cache.iterator(); itr.hasNext(); )
        {
            SmartData thedata = (SmartData)itr.next();
            if (SmartMaker.ifCondition(cond, thedata))
                asc.add(thedata);
        }

        if ((index >= 0) && (index < asc.size()))
        {
            LogUtil.i("SmartArrayCache", this.cachename + "(" + this.cache.size() + ") queryDataByIndex:" + where + "---" + ((SmartData)asc.get(index)).toString());
            return (T)asc.get(index);
        }

        return ret;
    }

    /**
     * Returns the list size when where is null, otherwise the number of items matching the parsed
     * condition; 0 when empty or the condition cannot be parsed.
     */
    @Override
    public long queryCount(String where, String selection)
    {
        long ret = 0L;

        if (this.cache == null)
        {
            read();
        }
        if (this.cache.isEmpty())
        {
            return ret;
        }
        if (where == null)
        {
            ret = this.cache.size();
            LogUtil.i("SmartArrayCache", this.cachename + "(" + this.cache.size() + ") queryCount:" + where + "---count:" + this.cache.size());
            return ret;
        }

        SmartMaker.Condition cond = null;
        if (this.cache.get(0) == null)
        {
            return ret;
        }

        cond = SmartMaker.parserCondition(where, this.cache.get(0).getClass());
        if (cond == null)
        {
            return ret;
        }
        for (Iterator itr = this.cache.iterator(); itr.hasNext(); )
        {
            SmartData thedata = (SmartData)itr.next();
            if (SmartMaker.ifCondition(cond, thedata))
                ++ret;
        }
        LogUtil.i("SmartArrayCache", this.cachename + "(" + this.cache.size() + ") queryCount:" + where + "---" + ret);
        return ret;
    }

    /**
     * With a null where the result is a shallow copy made by clone(), so changes to that list do
     * not affect the cache, but its items are the same objects.
     */
    @Override
    public List<T> queryData(String where, String selection)
    {
        ArrayList ret = new ArrayList();
        if (this.cache == null)
        {
            read();
        }
        if (this.cache.isEmpty())
        {
            return ret;
        }
        if (where == null)
        {
            LogUtil.i("SmartArrayCache", this.cachename + "(" + this.cache.size() + ") queryData:" + where + "---count:" + this.cache.size());
            ret = (ArrayList)this.cache.clone();
            return ret;
        }
        SmartMaker.Condition cond = null;
        if (this.cache.get(0) == null)
        {
            return ret;
        }

        cond = SmartMaker.parserCondition(where, this.cache.get(0).getClass());
        if (cond == null)
        {
            return ret;
        }
        for (Iterator itr = this.cache.iterator(); itr.hasNext(); )
        {
            SmartData thedata = (SmartData)itr.next();
            if (SmartMaker.ifCondition(cond, thedata))
                ret.add(thedata);
        }
        LogUtil.i("SmartArrayCache", this.cachename + "(" + this.cache.size() + ") queryData:" + where + "---count:" + ret.size());

        return ret;
    }

    /**
     * Paged query: takes matches (or all items when where is null) from index up to index+size,
     * clamped to the list.
     */
    @Override
    public List<T> queryData(String where, String selection, int index, int size)
    {
        ArrayList ret = new ArrayList();
        if (this.cache == null)
        {
            read();
        }
        if (this.cache.isEmpty())
        {
            return ret;
        }

        if (where == null)
        {
            // A negative index starts at 0 but end still uses the raw index, so index -3 with size
            // 10 on a 12-item list returns items 0 to 6.
            int start = index >= 0 ? index : 0;
            // With 12 items, index 5 and size 10, end is clamped to 12 and items 5 to 11 (seven
            // items) are returned.
            int end = index + size <= this.cache.size() ? index + size : this.cache.size();
            ArrayList tmpr = new ArrayList();
            for (int i = start; i < end; i++)
            {
                tmpr.add(this.cache.get(i));
            }

            LogUtil.i("SmartArrayCache", this.cachename + "(" + this.cache.size() + ") queryData(index,size):" + where);
            return tmpr;
        }
        SmartMaker.Condition cond = null;
        if (this.cache.get(0) == null)
        {
            return ret;
        }

        cond = SmartMaker.parserCondition(where, this.cache.get(0).getClass());
        if (cond == null)
        {
            return ret;
        }
        for (Iterator itr = this.cache.iterator(); itr.hasNext(); )
        {
            SmartData thedata = (SmartData)itr.next();
            if (SmartMaker.ifCondition(cond, thedata))
                ret.add(thedata);
        }
        ArrayList tmpr = new ArrayList();
        // Same clamping as above, applied to the filtered list ret.
        int start = index >= 0 ? index : 0;
        int end = index + size <= ret.size() ? index + size : ret.size();
        for (int i = start; i < end; i++)
        {
            tmpr.add(ret.get(i));
        }
        LogUtil.i("SmartArrayCache", this.cachename + "(" + this.cache.size() + ") queryData(index,size):" + where + "---count:" + tmpr.size());
        return tmpr;
    }

    /**
     * Appends to the in-memory list only; the result is false in every case, so callers cannot use
     * it to detect success.
     */
    @Override
    public boolean insert(T data)
    {
        if (this.cache == null)
        {
            read();
        }

        if (data != null)
        {
            this.cache.add(data);
            LogUtil.i("SmartArrayCache", this.cachename + "(" + this.cache.size() + ") insert: " + data.toString());
        }
        // Also false when data is null and nothing was added.
        return false;
    }

    /**
     * Strategy 2 replaces the whole list with this one item; any other value appends like
     * insert(T).
     */
    @Override
    public boolean insert(T data, int strategy)
    {
        if (this.cache == null)
        {
            // With strategy 2 the file is not read, since its contents would be cleared anyway.
            if (strategy == 2)
                this.cache = new ArrayList();
            else
            {
                read();
            }
        }
        if (data != null)
        {
            // A null data leaves the list untouched even under strategy 2.
            if (strategy == 2)
            {
                this.cache.clear();
            }
            this.cache.add(data);
            LogUtil.i("SmartArrayCache", this.cachename + "(" + this.cache.size() + ") insert(strategy): strategy: " + strategy + "----" + data.toString());
        }
        return false;
    }

    /**
     * Same as insert(T, int) for a list: strategy 2 replaces the contents with data, other values
     * append; always returns false.
     */
    @Override
    public boolean insert(List<T> data, int strategy)
    {
        if (this.cache == null)
        {
            if (strategy == 2)
                this.cache = new ArrayList();
            else
            {
                read();
            }
        }
        if (data != null)
        {
            if (strategy == 2)
            {
                this.cache.clear();
            }
            this.cache.addAll(data);
            LogUtil.i("SmartArrayCache", this.cachename + "(" + this.cache.size() + ") insert(List strategy): strategy: " + strategy + "---datasize:" + data.size());
        }
        return false;
    }

    /**
     * Appends all items of data, loading the file first if needed; always returns false.
     */
    @Override
    public boolean insert(List<T> data)
    {
        if (this.cache == null)
        {
            read();
        }
        if (data != null)
        {
            this.cache.addAll(data);
            LogUtil.i("SmartArrayCache", this.cachename + "(" + this.cache.size() + ") insert(List): ----datasize:" + data.size());
        }
        return false;
    }

    /**
     * Sets fields of every item matching where from the parsed ContentValues; returns true when at
     * least one item matched.
     */
    @Override
    public boolean update(ContentValues values, String where)
    {
        boolean ret = false;
        if (this.cache == null)
        {
            read();
        }

        if (this.cache.isEmpty())
        {
            return ret;
        }
        if (this.cache.get(0) == null)
        {
            return ret;
        }

        // A null or unparsable where returns false before anything is changed, so this method
        // cannot update all items at once.
        SmartMaker.Condition cond = SmartMaker.parserCondition(where, this.cache.get(0).getClass());
        if (cond == null)
        {
            return ret;
        }

        if (values == null)
        {
            return ret;
        }

        if (values.size() == 0)
        {
            return ret;
        }

        // Each expression names one field and carries the new value in the slot for that field's
        // type.
        SmartMaker.Expression[] Exps = SmartMaker.parserExps(values, this.cache.get(0).getClass());
        if ((Exps == null) || (Exps.length <= 0))
        {
            return ret;
        }
        for (int i = 0; i < Exps.length; i++)
        {
            if (Exps[i] == null)
                continue;
            Class type = Exps[i].field.getType();
            Iterator itr;
            try
            {
                for (itr = this.cache.iterator(); itr.hasNext(); )
                {
                    SmartData thedata = (SmartData)itr.next();
                    if (SmartMaker.ifCondition(cond, thedata))
                    {
                        // Only int, long, String and boolean fields are assigned; a field of any
                        // other type is left as is while the match still counts toward the result.
                        if (type == Integer.TYPE)
                            Exps[i].field.setInt(thedata, Exps[i].intValue);
                        else if (type == Long.TYPE)
                            Exps[i].field.setLong(thedata, Exps[i].longValue);
                        else if (type == String.class)
                            Exps[i].field.set(thedata, Exps[i].stringValue);
                        else if (type == Boolean.TYPE)
                            Exps[i].field.setBoolean(thedata, Exps[i].boolValue);
                        // Set per match, so with several expressions one matching item is enough
                        // for true.
                        ret = true;
                    }
                }
            }
            catch (IllegalAccessException e)
            {
                // A reflection error sets the result false, but a later expression that matches
                // sets it back to true.
                ret = false;
            }
            catch (IllegalArgumentException e)
            {
                ret = false;
            }
        }
        LogUtil.i("SmartArrayCache", this.cachename + "(" + this.cache.size() + ") update: where:" + where + "----update:" + ret + ":cachesize" + this.cache.size());
        return ret;
    }

    /**
     * Like update(ContentValues, String) with expressions parsed from a string; returns true when
     * the match counter ends above zero.
     */
    public boolean update(String expression, String where)
    {
        boolean ret = false;
        if (this.cache == null)
        {
            read();
        }

        if (this.cache.isEmpty())
        {
            return ret;
        }
        if (this.cache.get(0) == null)
        {
            return ret;
        }

        SmartMaker.Condition cond = SmartMaker.parserCondition(where, this.cache.get(0).getClass());
        if (cond == null)
        {
            return ret;
        }

        SmartMaker.Expression[] Exps = SmartMaker.parserExps(expression, this.cache.get(0).getClass());
        if ((Exps == null) || (Exps.length <= 0))
        {
            return ret;
        }
        int count = 0;
        for (int i = 0; i < Exps.length; i++)
        {
            if (Exps[i] == null)
                continue;
            Class type = Exps[i].field.getType();
            Iterator itr;
            try
            {
                for (itr = this.cache.iterator(); itr.hasNext(); )
                {
                    SmartData thedata = (SmartData)itr.next();
                    if (SmartMaker.ifCondition(cond, thedata))
                    {
                        if (type == Integer.TYPE)
                            Exps[i].field.setInt(thedata, Exps[i].intValue);
                        else if (type == Long.TYPE)
                            Exps[i].field.setLong(thedata, Exps[i].longValue);
                        else if (type == String.class)
                            Exps[i].field.set(thedata, Exps[i].stringValue);
                        else if (type == Boolean.TYPE)
                            Exps[i].field.setBoolean(thedata, Exps[i].boolValue);
                        // Counts once per expression per matching item, so two expressions over
                        // three matches give 6.
                        ++count;
                    }
                }
            }
            catch (IllegalAccessException e)
            {
            }
            catch (IllegalArgumentException e)
            {
            }
        }
        LogUtil.i("SmartArrayCache", this.cachename + "(" + this.cache.size() + ") update: where:" + where + " expression:" + expression + "----update:" + count);
        // Reflection errors are ignored, so matches counted before an error still make the result
        // true.
        if (count > 0)
            ret = true;
        return ret;
    }

    /**
     * Puts the same data object at every position that matches where; returns true if any position
     * was replaced.
     */
    @Override
    public boolean update(T data, String where)
    {
        boolean ret = false;
        if (this.cache == null)
        {
            read();
        }

        if (this.cache.isEmpty())
        {
            return ret;
        }
        if (this.cache.get(0) == null)
        {
            return ret;
        }

        SmartMaker.Condition cond = SmartMaker.parserCondition(where, this.cache.get(0).getClass());
        if (cond == null)
        {
            return ret;
        }
        int i = 0;
        int count = 0;
        for (Iterator itr = this.cache.iterator(); itr.hasNext(); )
        {
            SmartData thedata = (SmartData)itr.next();
            if (SmartMaker.ifCondition(cond, thedata))
            {
                // ArrayList.set does not count as a structural change, so replacing while
                // iterating does not make the iterator throw; i tracks the iterator's position.
                this.cache.set(i, data);
                ++count;
            }
            ++i;
        }
        LogUtil.i("SmartArrayCache", this.cachename + "(" + this.cache.size() + ") update: where:" + where + "----update:" + count);
        if (count > 0)
            ret = true;
        return ret;
    }

    /**
     * Removes every item matching where and returns how many were removed; a null where removes
     * nothing and returns 0.
     */
    @Override
    public long delete(String where)
    {
        long ret = 0L;
        if (this.cache == null)
        {
            read();
        }

        if (this.cache.isEmpty())
        {
            return ret;
        }
        if (this.cache.get(0) == null)
        {
            return ret;
        }

        SmartMaker.Condition cond = SmartMaker.parserCondition(where, this.cache.get(0).getClass());
        if (where == null || cond == null)
        {
            return ret;
        }

        for (Iterator itr = this.cache.iterator(); itr.hasNext(); )
        {
            SmartData thedata = (SmartData)itr.next();
            if (SmartMaker.ifCondition(cond, thedata))
            {
                // Removing through the iterator keeps the iteration valid while the list shrinks.
                itr.remove();
                ++ret;
            }
        }
        LogUtil.i("SmartArrayCache", this.cachename + "(" + this.cache.size() + ") delete: where:" + where + "----delete:" + ret);
        return ret;
    }

    /**
     * Empties the in-memory list without reading the file and returns how many items it held; the
     * file changes only on the next writeToFile(), which then writes an empty list.
     */
    @Override
    public long cleanTable()
    {
        long ret = 0L;
        // A not-loaded list counts as 0 items, even if the file holds data.
        if (this.cache == null)
        {
            this.cache = new ArrayList();
        }
        // Counted before clear(), so the log and return show the removed amount.
        ret = this.cache.size();
        this.cache.clear();
        LogUtil.i("SmartArrayCache", this.cachename + "(" + this.cache.size() + ") cleanTable: ----clean:" + ret);
        return ret;
    }

    /**
     * Unchecked exception thrown by every operation this store does not support, so callers need
     * no throws clause.
     */
    public static class SmartCacheExcption extends RuntimeException
    {

        public SmartCacheExcption(String msg)
        {
            super(msg);
            Zygote.class.getName();
        }
    }
}
