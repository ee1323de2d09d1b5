package com.jalnovik.module.localalbum.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.jalnovik.app.Qzone;
import com.jalnovik.app.initialize.inititem.EnviStep;
import com.jalnovik.app.initialize.inititem.Globalinit;
import com.jalnovik.component.env4lib.ExtEnvImpl;
import com.jalnovik.component.loader.LoaderContext;
import com.jalnovik.proxy.operation.OperationConst;
import com.syteria.R;
import com.tencent.component.Ext;
import com.tencent.component.utils.image.LocalImageInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.tencent.component.app.BaseApplication.class)
public class LocalAlbumActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The device's image table: keeps the inserted rows and answers every query with all of them.
     */
    public static class MediaStoreImages extends ContentProvider {
        private final List<ContentValues> rows = new ArrayList<ContentValues>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            String[] columns = new String[projection.length];
            for (int i = 0; i < columns.length; i++) {
                columns[i] = projection[i].replace("DISTINCT ", "");
            }
            MatrixCursor cursor = new MatrixCursor(columns);
            for (ContentValues row : rows) {
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    values[i] = row.get(columns[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private String image(String name) throws Exception {
        File file = folder.newFile(name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[30000]);
        out.close();
        return file.getPath();
    }

    @Test
    public void listsTheDeviceImagesAndReturnsThePickedOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "8.1.0";
        Qzone.init(app);
        Ext.init(app, new ExtEnvImpl());
        LoaderContext.init(app);
        new EnviStep().execute();
        new Globalinit().execute();
        String first = image("a.jpg");
        String second = image("b.jpg");
        Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
        for (String path : new String[] {first, second}) {
            ContentValues image = new ContentValues();
            image.put("_data", path);
            image.put("_size", 30000);
            image.put("date_modified", 1700000000L);
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        }

        Intent request = new Intent(app, LocalAlbumActivity.class).putExtra(OperationConst.SelectPhoto.maxInput, 9);
        LocalAlbumActivity activity = Robolectric.buildActivity(LocalAlbumActivity.class, request).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.album_select_list);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View row = list.getAdapter().getView(0, null, list);
        View firstCell = row.findViewById(R.id.photo1);
        View secondCell = row.findViewById(R.id.photo2);
        assertEquals(new HashSet<String>(Arrays.asList(first, second)), new HashSet<String>(Arrays.asList(
                ((LocalImageInfo) firstCell.getTag()).getPath(), ((LocalImageInfo) secondCell.getTag()).getPath())));

        String picked = ((LocalImageInfo) secondCell.getTag()).getPath();
        secondCell.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, -1f, 0));
        activity.findViewById(R.id.local_photo_ok).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<LocalImageInfo> result = shadowOf(activity).getResultIntent().getParcelableArrayListExtra(OperationConst.SelectPhoto.outputImages);
        assertNotNull(result);
        assertEquals(1, result.size());
        assertEquals(picked, result.get(0).getPath());
    }

    @Test
    public void directPreviewWithoutPreviewImagesOpensThePicker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "8.1.0";
        Qzone.init(app);
        Ext.init(app, new ExtEnvImpl());
        LoaderContext.init(app);
        new EnviStep().execute();
        new Globalinit().execute();
        String only = image("a.jpg");
        Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
        ContentValues image = new ContentValues();
        image.put("_data", only);
        image.put("_size", 30000);
        image.put("date_modified", 1700000000L);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);

        Intent request = new Intent(app, LocalAlbumActivity.class).putExtra(OperationConst.SelectPhoto.maxInput, 9)
                .putExtra("photoDirectPreviewMode", true);
        LocalAlbumActivity activity = Robolectric.buildActivity(LocalAlbumActivity.class, request).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.album_select_list);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(only, ((LocalImageInfo) row.findViewById(R.id.photo1).getTag()).getPath());
    }
}
