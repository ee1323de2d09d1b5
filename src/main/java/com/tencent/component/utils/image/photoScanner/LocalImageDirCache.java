/*
 * Keeps a SQLite cache of image directories and the images in them, in a file under the app's
 * external cache directory. initializeDB opens or creates that file, resets the schema when its
 * stored version is neither 0 nor 6, and saves the file's inode in shared preferences.
 * isNeedToForceScan later compares that saved inode with the current one to detect a replaced
 * file. isNeedToScannAll decides whether a full scan is needed and also opens the database. It or
 * initializeDB must run before any read or write; until then those return false, empty collections
 * or null.
 */
package com.tencent.component.utils.image.photoScanner;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class LocalImageDirCache {
    /**
     * Absolute path of the primary external storage root, read once when the class loads.
     */
    public static final String EXTERNAL_DIR;
    /**
     * Same name the constructor appends to the cache directory as a literal.
     */
    public static final String DB_FILE_NAME = "local_dir.dat";
    public static final boolean DEBUG = false;
    public static final String TAG = "LocalImageDirCache";
    /**
     * Schema version; initializeDB uses the literal 6 for it, dropping both tables from a file
     * stamped with any other non-zero version and then stamping 6.
     */
    private static final int BUCKET_DATABASE_VERSION = 6;
    /**
     * Full path of the database file, fixed at construction: the "localalbum" external cache
     * directory from StorageUtils, a separator, then local_dir.dat.
     */
    public String mDatabasePath;
    private Context mContext;
    /**
     * Null until initializeDB opens the file; every query and write method checks it through
     * checkInitialized and does nothing when it is null.
     */
    private SQLiteDatabase mLocalDirDatabase;
    /**
     * Key and preferences file (below) holding the inode saved by the last successful
     * initializeDB; the methods use the same values as literals.
     */
    private static final String DB_PREFENCE_KEY = "local_album_db_inode";
    private static final String DB_PREFENCE_FILE_NAME = "local_album_scan";

    static {
        EXTERNAL_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public LocalImageDirCache(Context context) {
        // Keeps the application context, so the cache does not hold on to a shorter-lived context
        // that was passed in.
        mContext = context.getApplicationContext();
        mDatabasePath = new StringBuilder(StorageUtils.getExternalCacheDir(context, "localalbum")).append(File.separator).append("local_dir.dat").toString();
    }

    public String getDatabasePath() {
        return mDatabasePath;
    }

    /**
     * Returns true only when the database file exists and its current inode differs from the saved
     * one. With nothing saved, the default -1 is compared, so an existing file that was never
     * recorded counts as replaced, unless getInode itself returns -1.
     */
    public boolean isNeedToForceScan() {
        boolean needForceScan = false;
        // Passing false means this check never deletes the file.
        if (isDbFileExist(false)) {
            // A different inode than the one saved means the database file was replaced
            long inode = PicScannerJni.getInode(mDatabasePath);
            long savedInode = mContext.getSharedPreferences("local_album_scan", 0).getLong("local_album_db_inode", -1);
            if (inode != savedInode) {
                needForceScan = true;
                LogUtil.d("LocalImageDirCache", "need to force scan");
            }
        }
        return needForceScan;
    }

    private void saveDBFileInode()
    {
        // Stores the inode of the current file, so isNeedToForceScan sees no change until the file
        // at this path is recreated.
        long inode = PicScannerJni.getInode(mDatabasePath);
        mContext.getSharedPreferences("local_album_scan", 0).edit().putLong("local_album_db_inode", inode).commit();
    }

    /**
     * Returns true when a full scan is needed: the file was absent, deleteExisting removed it, or
     * the directory table is empty. For example, an existing file with rows gives false, while
     * deleteExisting true always gives true because the file is gone before the check.
     */
    public boolean isNeedToScannAll(boolean deleteExisting)
    {
        boolean needScan;
        boolean dbFileExist;
        needScan = true;
        dbFileExist = isDbFileExist(deleteExisting);
        if(!dbFileExist)
        {
            // The parent directory is created, with a .nomedia marker, so openOrCreateDatabase can
            // create the file inside it.
            createDir((new File(mDatabasePath)).getParent());
            // A handle still open on a deleted file is closed and cleared; otherwise initializeDB
            // would return early and keep using it instead of creating a new file.
            if(mLocalDirDatabase != null)
            {
                mLocalDirDatabase.close();
                mLocalDirDatabase = null;
            }
        }
        // Opens the database in every case, so the caller can use the read and write methods next;
        // its result is not checked.
        initializeDB();
        // The scan is skipped only when the file existed beforehand and the bucket table is not
        // reported empty. A failed emptiness query also counts as not empty.
        if(dbFileExist && (!dbFileExist || !isDirTableEmpty())) {
            needScan = false;
        }

        return  needScan;
    }

    // Deletes the database file instead of reporting it when deleteExisting is set
    private boolean isDbFileExist(boolean deleteExisting)
    {
        boolean exists = false;
        File file = new File(mDatabasePath);
        if(file.exists())
        {
            // A deleted file is reported as missing, so callers recreate it; the result of delete
            // is ignored.
            if(deleteExisting)
                file.delete();
            else
                exists = true;
        }
        return exists;
    }

    /**
     * Returns true only when the bucket query succeeds with zero rows. A database that is not
     * open, or a query that throws, gives false, and the cursor is closed on both paths.
     */
    private boolean isDirTableEmpty()
    {
        boolean isEmpty = false;
        if(mLocalDirDatabase != null)
        {
            Cursor cursor;
            cursor = null;
            try {
                cursor = mLocalDirDatabase.query("qzone_buckets", new String[] {"dir_path"}, null, null, null, null, null);
                if(cursor != null && cursor.getCount() <= 0)
                {
                    isEmpty = true;
                }
            } catch (Throwable e) {
                if(cursor != null)
                    cursor.close();
                return false;
            }

            if(cursor != null)
                cursor.close();

        } else {
            return false;
        }

        return isEmpty;
    }

    /**
     * Returns true when a handle is open, whether or not the schema statements succeeded; returns
     * false only when both open attempts throw.
     */
    protected boolean initializeDB()
    {
        // Reuses an existing handle, so the version check and the inode save run only on the first
        // successful open.
        if(mLocalDirDatabase != null) return true;
        try {
        mLocalDirDatabase = SQLiteDatabase.openOrCreateDatabase(mDatabasePath, null);
        }catch (SQLiteException e){
            mLocalDirDatabase = null;
        }
        // One retry follows a failed first open.
        if(mLocalDirDatabase == null)
            try {
                mLocalDirDatabase = SQLiteDatabase.openOrCreateDatabase(mDatabasePath, null);
            }catch (SQLiteException e){
                mLocalDirDatabase = null;
            }
        if(mLocalDirDatabase == null)
            return false;

        try {
            int version = mLocalDirDatabase.getVersion();
            // Version 0 is a newly created file and 6 is the current layout. Any other version,
            // say 5, loses both tables, which are recreated empty below.
            if(version != 0 && version != 6) {
                mLocalDirDatabase.execSQL("DROP TABLE IF EXISTS qzone_buckets");
                mLocalDirDatabase.execSQL("DROP TABLE IF EXISTS qzone_images");
            }
            // The version is stamped before the CREATE statements run, and any failure in this
            // block is swallowed, so the method still reports success.
            mLocalDirDatabase.setVersion(6);
            mLocalDirDatabase.execSQL("CREATE TABLE IF NOT EXISTS qzone_buckets (dir_path TEXT PRIMARY KEY,modified_time INTEGER,image_count INTEGER,thumb_path TEXT);");
            mLocalDirDatabase.execSQL("CREATE TABLE IF NOT EXISTS qzone_images (_data TEXT PRIMARY KEY,bucket_id TEXT,_size INTEGER,modified_time INTEGER);");
        }
        catch (Throwable e){}
        // Records the inode of the file just opened, so isNeedToForceScan returns false until the
        // file is replaced.
        saveDBFileInode();
        return true;

    }

    /**
     * Removes only the file and leaves mLocalDirDatabase untouched; isNeedToScannAll closes that
     * handle when it finds the file gone.
     */
    public void deleteDB()
    {
        File file = new File(mDatabasePath);
        if(file.exists())
            file.delete();
    }

    private boolean checkInitialized()
    {
        return mLocalDirDatabase != null;
    }

    /**
     * Deletes each directory's bucket row by path in one transaction; its image rows stay until
     * deleteDirImages removes them. Returns false only for a null or empty list or an unopened
     * database, and true once the batch has been attempted.
     */
    public boolean deleteDBDirs(ArrayList<FileInfo> dirs)
    {
        boolean done = false;
        if(dirs != null && dirs.size() != 0)
        {
            if(!checkInitialized())
                return done;
            try {
                mLocalDirDatabase.beginTransaction();
                for(Iterator iterator = dirs.iterator(); iterator.hasNext();)
                {
                    mLocalDirDatabase.delete("qzone_buckets", "dir_path=?", new String[] {
                        ((FileInfo)iterator.next()).getFilePath()
                    });
                }

                // endTransaction commits only because setTransactionSuccessful ran first. On an
                // exception, the catch ends the transaction unmarked, which rolls back the whole
                // batch.
                mLocalDirDatabase.setTransactionSuccessful();
                mLocalDirDatabase.endTransaction();
            }catch (Throwable e){
                try {
                    mLocalDirDatabase.endTransaction();
                }
                catch(Throwable throwable)
                {
                }
            }
            done = true;
        }

        return done;
    }

    /**
     * Rewrites modified time, thumbnail and count of the rows whose dir_path matches. Directories
     * with no row are not added, so new ones must go through insertNewDirs.
     */
    public boolean updateDBDirs(ArrayList<FileInfo> dirs)
    {
        boolean done = false;
        if(dirs != null && dirs.size() != 0)
        {
            if(!checkInitialized())
                return done;
            try {
                mLocalDirDatabase.beginTransaction();
                // One ContentValues is reused and cleared for each item.
                ContentValues values = new ContentValues();
                for(Iterator iterator = dirs.iterator(); iterator.hasNext();)
                {
                    FileInfo info = (FileInfo)iterator.next();
                    values.clear();
                    values.put("dir_path", info.getFilePath());
                    values.put("modified_time", Long.valueOf(info.getLastModTime()));
                    values.put("thumb_path", info.getThumbPath());
                    values.put("image_count", Integer.valueOf(info.getImageCount()));
                    mLocalDirDatabase.update("qzone_buckets", values, "dir_path=?", new String[] {
                        info.getFilePath()
                    });
                }

                mLocalDirDatabase.setTransactionSuccessful();
                mLocalDirDatabase.endTransaction();
            }catch (Throwable e){
                try {
                    mLocalDirDatabase.endTransaction();
                }
                catch(Throwable throwable)
                {
                }
            }
            done = true;
        }

        return done;
    }

    /**
     * Inserts one bucket row per directory. SQLiteDatabase.insert reports a failed row, such as a
     * dir_path already present, by returning -1 instead of throwing. That row is skipped, the
     * existing row kept, and the batch continues.
     */
    public boolean insertNewDirs(ArrayList<FileInfo> dirs)
    {
        boolean done = false;
        if(dirs != null && dirs.size() != 0)
        {
            if(!checkInitialized())
                return done;
            try {
                mLocalDirDatabase.beginTransaction();
                ContentValues values = new ContentValues();
                for(Iterator iterator = dirs.iterator(); iterator.hasNext();)
                {
                    FileInfo info = (FileInfo)iterator.next();
                    values.clear();
                    values.put("dir_path", info.getFilePath());
                    values.put("modified_time", Long.valueOf(info.getLastModTime()));
                    values.put("image_count", Integer.valueOf(info.getImageCount()));
                    values.put("thumb_path", info.getThumbPath());
                    mLocalDirDatabase.insert("qzone_buckets", null, values);
                }

                mLocalDirDatabase.setTransactionSuccessful();
                mLocalDirDatabase.endTransaction();
            }catch (Throwable e){
                try {
                    mLocalDirDatabase.endTransaction();
                }
                catch(Throwable throwable)
                {
                }
            }
            done = true;
        }

        return done;
    }

    /**
     * Returns a cursor over the _data paths of one bucket's images, newest first; the caller must
     * close it. Returns null when the database is not open or the query throws.
     */
    public Cursor queryImageCursor(String bucketId) {
        Cursor cursor = null;
        if (checkInitialized()) {
            try {
                cursor = mLocalDirDatabase.query("qzone_images", TABLE_IMAGES.PROJECTION_IMAGE, "bucket_id = ?", new String[] {bucketId}, null, null, "modified_time DESC");
            } catch (Throwable t) {

            }
        }
        return cursor;
    }

    /**
     * With limit 10 and minSize 20480, the selection is "_size >= 20480" and the order is
     * "modified_time DESC limit 10", since the limit is appended to the ORDER BY text. The caller
     * closes the cursor, which is null when the database is not open or on failure.
     */
    public Cursor queryLastestImageCursor(int limit, int minSize) {
        Cursor cursor = null;
        if (checkInitialized()) {
            StringBuilder selection = new StringBuilder().append("_size").append(" >= ").append(minSize);
            try {
                cursor = mLocalDirDatabase.query("qzone_images", TABLE_IMAGES.PROJECTION_IMAGE, selection.toString(), null, null, null, "modified_time DESC limit " + limit);
            } catch (Throwable t) {

            }
        }
        return cursor;
    }


    /**
     * Loads only directories whose image_count is above 0, as type 1 FileInfo entries. On a
     * failure while querying or reading, the list keeps the rows read so far, and the cursor is
     * closed on both paths. Returns an empty list when the database is not open.
     */
    public ArrayList<FileInfo> loadImageDirsArrayFromDb() {
        ArrayList dirs = new ArrayList();
        Cursor cursor = null;
        if (checkInitialized()) {
            try {
                cursor = mLocalDirDatabase.query("qzone_buckets", TABLE_DIRS.BUCKET_COLUMNS, "image_count > 0 ", null, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String filePath = cursor.getString(TABLE_DIRS.COLUMN_DIR_PATH_INDEX);
                        long modTime = cursor.getLong(TABLE_DIRS.COLUMN_DIR_MODIFIED_TIME_INDEX);
                        String thumbPath = cursor.getString(TABLE_DIRS.COLUMN_THUMB_PATH_INDEX);
                        int count = cursor.getInt(TABLE_DIRS.COLUMN_IMAGE_COUNT_INDEX);
                        FileInfo info = new FileInfo();
                        info.setFilePath(filePath);
                        info.setThumbPath(thumbPath);
                        info.setType(1);
                        info.setModTime(modTime);
                        info.setImageCount(count);
                        dirs.add(info);
                    }
                }
            } catch (Throwable t) {
                if(cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
            if (cursor != null)
                cursor.close();
        }
        return dirs;
    }

    /**
     * Same rows and fields as loadImageDirsArrayFromDb, keyed by dir_path; the primary key keeps
     * the keys unique.
     */
    public HashMap<String, FileInfo> loadImageDirsMapFromDb()
    {
        HashMap dirs = new HashMap();
        Cursor cursor = null;
        if(checkInitialized())
        {
            try {
                cursor = mLocalDirDatabase.query("qzone_buckets", TABLE_DIRS.BUCKET_COLUMNS, "image_count > 0 ", null, null, null, null);
                if(cursor != null)
                {
                    while(cursor.moveToNext())
                    {
                        String filePath = cursor.getString(TABLE_DIRS.COLUMN_DIR_PATH_INDEX);
                        long modTime = cursor.getLong(TABLE_DIRS.COLUMN_DIR_MODIFIED_TIME_INDEX);
                        String thumbPath = cursor.getString(TABLE_DIRS.COLUMN_THUMB_PATH_INDEX);
                        int count = cursor.getInt(TABLE_DIRS.COLUMN_IMAGE_COUNT_INDEX);
                        FileInfo info = new FileInfo();
                        info.setFilePath(filePath);
                        info.setThumbPath(thumbPath);
                        info.setType(1);
                        info.setModTime(modTime);
                        info.setImageCount(count);
                        dirs.put(filePath, info);
                    }
                }
            }catch (Throwable e){
                    if(cursor != null)
                    {
                        cursor.close();
                        cursor = null;
                    }
            }
            if(cursor != null)
                cursor.close();
        }
        return dirs;
    }

    /**
     * Loads every directory row, including those with no images, keyed by dir_path. Unlike the
     * other loaders, it sets no image count on the entries.
     */
    protected HashMap<String, FileInfo> loadDirsMapFromDb()
    {
        HashMap dirs = new HashMap();
        Cursor cursor = null;
        if(checkInitialized())
        {
            try {
                cursor = mLocalDirDatabase.query("qzone_buckets", TABLE_DIRS.BUCKET_COLUMNS, null, null, null, null, null);
                if(cursor != null)
                {
                    while(cursor.moveToNext())
                    {
                        String filePath = cursor.getString(TABLE_DIRS.COLUMN_DIR_PATH_INDEX);
                        long modTime = cursor.getLong(TABLE_DIRS.COLUMN_DIR_MODIFIED_TIME_INDEX);
                        String thumbPath = cursor.getString(TABLE_DIRS.COLUMN_THUMB_PATH_INDEX);
                        int count = cursor.getInt(TABLE_DIRS.COLUMN_IMAGE_COUNT_INDEX);
                        FileInfo info = new FileInfo();
                        info.setFilePath(filePath);
                        info.setThumbPath(thumbPath);
                        // Directories without images get type 0
                        int type;
                        if(count > 0)
                            type = 1;
                        else
                            type = 0;
                        info.setType(type);
                        info.setModTime(modTime);
                        dirs.put(filePath, info);
                    }
                }
            }catch (Throwable e){
                if(cursor != null)
                {
                    cursor.close();
                    cursor = null;
                }
            }
            if(cursor != null)
                cursor.close();
        }
        return dirs;
    }

    /**
     * Removes every image row of one bucket without a transaction. Returns false only for a null
     * id or an unopened database, and true otherwise, since any exception is swallowed.
     */
    public boolean deleteImages(String bucketId)
    {
        boolean done = false;
        if(bucketId != null && checkInitialized())
        {
            try {
                mLocalDirDatabase.delete("qzone_images", "bucket_id=?", new String[] {
                    bucketId
                });
            }catch (Throwable e){
            }
            done = true;
        }
        return done;
    }

    /**
     * Inserts the images under the given bucket id in one transaction. An image whose _data path
     * is already stored fails that single insert with -1 and is skipped, so the old row stays.
     */
    public boolean insertNewDirImages(ArrayList<FileInfo> images, String bucketId)
    {
        boolean done = false;
        if(images != null && images.size() != 0)
        {
            if(!checkInitialized())
                return done;
            try {
                mLocalDirDatabase.beginTransaction();
                ContentValues values = new ContentValues();
                for(Iterator iterator = images.iterator(); iterator.hasNext();)
                {
                    FileInfo info = (FileInfo)iterator.next();
                    values.clear();
                    values.put("_size", Long.valueOf(info.getFileSize()));
                    values.put("_data", info.getFilePath());
                    values.put("bucket_id", bucketId);
                    values.put("modified_time", Long.valueOf(info.getLastModTime()));
                    mLocalDirDatabase.insert("qzone_images", null, values);
                }
                mLocalDirDatabase.setTransactionSuccessful();
                mLocalDirDatabase.endTransaction();

            }catch (Throwable e){
                try {
                    mLocalDirDatabase.endTransaction();
                }catch (Throwable e1){
                }

            }
            done = true;
        }
        return done;
    }

    /**
     * Same as the list overload, but takes the values from the map and ignores its keys. The
     * HashMap iteration order does not affect the stored rows.
     */
    public boolean insertNewDirImages(HashMap<String, FileInfo> images, String bucketId)
    {
        boolean done = false;
        if(images != null && images.size() != 0)
        {
            if(!checkInitialized())
                return done;
            try {
                mLocalDirDatabase.beginTransaction();
                ContentValues values = new ContentValues();

                for(Iterator iterator = images.entrySet().iterator(); iterator.hasNext();)
                {
                    java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
                    FileInfo info = (FileInfo)entry.getValue();
                    values.clear();
                    values.put("_size", Long.valueOf(info.getFileSize()));
                    values.put("_data", info.getFilePath());
                    values.put("bucket_id", bucketId);
                    values.put("modified_time", Long.valueOf(info.getLastModTime()));
                    mLocalDirDatabase.insert("qzone_images", null, values);
                }

                mLocalDirDatabase.setTransactionSuccessful();
                mLocalDirDatabase.endTransaction();
            }catch (Throwable e){
                try {
                    mLocalDirDatabase.endTransaction();
                }catch (Throwable e1){
                }
            }
            done = true;
        }

        return done;
    }

    /**
     * Deletes the image rows of each directory, deriving the bucket id from its path with
     * LocalImageUtils.getBucketID. It matches only rows whose bucket id was produced the same way;
     * bucket rows are left to deleteDBDirs.
     */
    public boolean deleteDirImages(ArrayList<FileInfo> dirs)
    {
        boolean done = false;
        if(dirs != null && dirs.size() != 0)
        {
            if(!checkInitialized())
                return done;
            try {
                mLocalDirDatabase.beginTransaction();
                for(Iterator iterator = dirs.iterator(); iterator.hasNext();)
                {
                    FileInfo info = (FileInfo)iterator.next();
                    mLocalDirDatabase.delete("qzone_images", "bucket_id=?", new String[] {
                        LocalImageUtils.getBucketID(info.getFilePath())
                    });
                }
                mLocalDirDatabase.setTransactionSuccessful();
                mLocalDirDatabase.endTransaction();
            }catch (Throwable e){
                try {
                    mLocalDirDatabase.endTransaction();
                }
                catch(Throwable throwable)
                {
                }
            }
            done = true;
        }
        return done;
    }

    /**
     * Deletes image rows by exact _data path in one transaction; SQLite's default = comparison is
     * case-sensitive.
     */
    public boolean deleteImageItems(ArrayList<String> paths)
    {
        boolean done = false;
        if(paths != null && paths.size() != 0)
        {
            if(!checkInitialized())
                return done;
            try {
                mLocalDirDatabase.beginTransaction();
                for(Iterator iterator = paths.iterator(); iterator.hasNext();)
                {
                    String path = (String)iterator.next();
                    mLocalDirDatabase.delete("qzone_images", "_data=?", new String[] {
                        path
                    });
                }
                mLocalDirDatabase.setTransactionSuccessful();
                mLocalDirDatabase.endTransaction();
            }catch (Throwable e){
                try {
                    mLocalDirDatabase.endTransaction();
                }
                catch(Throwable throwable)
                {
                }
            }
            done = true;
        }
        return done;
    }

    /**
     * Rewrites the rows matched by _data path, moving them to bucketId as well; paths with no row
     * are not inserted.
     */
    public boolean updateImages(ArrayList<FileInfo> images, String bucketId)
    {
        boolean done = false;
        if(images != null && images.size() != 0)
        {
            if(!checkInitialized())
                return done;
            try {
                mLocalDirDatabase.beginTransaction();
                ContentValues values = new ContentValues();
                for(Iterator iterator = images.iterator(); iterator.hasNext();)
                {
                    FileInfo info = (FileInfo)iterator.next();
                    values.clear();
                    values.put("_size", Long.valueOf(info.getFileSize()));
                    values.put("_data", info.getFilePath());
                    values.put("bucket_id", bucketId);
                    values.put("modified_time", Long.valueOf(info.getLastModTime()));
                    mLocalDirDatabase.update("qzone_images", values, "_data=?", new String[] {
                        info.getFilePath()
                    });
                }

                mLocalDirDatabase.setTransactionSuccessful();
                mLocalDirDatabase.endTransaction();
            }catch (Throwable e){
                try {
                    mLocalDirDatabase.endTransaction();
                }
                catch(Throwable throwable)
                {
                }
            }
            done = true;
        }
        return done;
    }

    // Creates the directory with a .nomedia marker so the media scanner skips it
    public static boolean createDir(String path)
    {
        File dir = new File(path);
        // Always returns true. An existing path is left untouched and gets no marker.
        if(!dir.exists())
        {
            dir.mkdirs();
            // If mkdirs failed, createNewFile throws an IOException, which is printed and
            // otherwise ignored.
            File noMedia = new File(path + "/.nomedia");
            try {
                noMedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Column names of qzone_buckets. Each _INDEX constant is the position of its column in
     * BUCKET_COLUMNS, which the loaders pass as the projection, so reordering the array requires
     * updating the indexes.
     */
    public interface TABLE_DIRS
    {

        public static final String BUCKET_COLUMNS[] = {
            "dir_path", "modified_time", "image_count", "thumb_path"
        };
        public static final String COLUMN_DIR_MODIFIED_TIME = "modified_time";
        public static final int COLUMN_DIR_MODIFIED_TIME_INDEX = 1;
        public static final String COLUMN_DIR_PATH = "dir_path";
        public static final int COLUMN_DIR_PATH_INDEX = 0;
        public static final String COLUMN_IMAGE_COUNT = "image_count";
        public static final int COLUMN_IMAGE_COUNT_INDEX = 2;
        public static final String COLUMN_THUMB_PATH = "thumb_path";
        public static final int COLUMN_THUMB_PATH_INDEX = 3;
        public static final String QZONE_BUCKET_TABLE = "qzone_buckets";
    }

    /**
     * Column names and default ordering of qzone_images. The query methods here project only
     * PROJECTION_IMAGE, so their cursors carry just _data, at index 0.
     */
    public static interface TABLE_IMAGES
    {

        public static final String COLUMN_BUKCET_ID = "bucket_id";
        public static final int COLUMN_BUKCET_ID_INDEX = 1;
        public static final String COLUMN_DATA = "_data";
        public static final int COLUMN_IMAGE_PATH_INDEX = 0;
        public static final String COLUMN_MODIFIED_TIME = "modified_time";
        public static final int COLUMN_MODIFIED_TIME_INDEX = 2;
        public static final String COLUMN_SIZE = "_size";
        public static final int COLUMN_SIZE_INDEX = 3;
        public static final String IMAGE_ORDER_BY = "modified_time DESC";
        public static final String PROJECTION_IMAGE[] = {
            "_data"
        };
        public static final String QZONE_IAMGE_TABLE = "qzone_images";
    }
}
