package com.jalnovik.module.upgrade.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.jalnovik.app.Qzone;
import com.tencent.component.utils.SecurityUtils;
import com.tencent.component.utils.event.Event;
import com.tencent.component.utils.event.EventCenter;
import com.tencent.component.utils.event.IObserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QzoneUpdateDownloadServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<Integer> events = new ArrayList<>();
    private final IObserver.post observer = new IObserver.post() {
        @Override
        public void onEventPostThread(Event event) {
            events.add(event.what);
        }
    };
    private QzoneUpdateDownloadService service;
    private File dir;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        setStatic(Qzone.class, "context", context);
        setStatic(Qzone.class, "packageName", context.getPackageName());
        EventCenter.getInstance().addObserver(observer, "update_download", 4, -4);
        service = QzoneUpdateDownloadService.getInstance();
        dir = folder.newFolder();
        set("mSaveDir", dir.getPath() + File.separator);
    }

    @After
    public void tearDown() {
        EventCenter.getInstance().removeObserver(observer);
    }

    @Test
    public void fullApkWithAnotherMd5IsRefused() throws Exception {
        write(new File(dir, "qzone_incremental_newest.apk"), "new apk".getBytes("UTF-8"));
        set("mExpectedMd5", SecurityUtils.encrypt("other apk"));
        set("mUpdateType", 3);

        service.mDownloadListener.onDownloadSucceed("http://localhost/full.apk", null);

        assertEquals(Collections.singletonList(-4), events);
    }

    @Test
    public void patchIsAppliedToTheInstalledApkAndChecked() throws Exception {
        File installed = folder.newFile("installed.apk");
        write(installed, "hello".getBytes("UTF-8"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(Qzone.getPackageName()).applicationInfo.sourceDir = installed.getPath();
        // "hello" -> "hellp!": five bytes changed by the diff block, then one extra byte.
        write(new File(dir, "qzone_incremental.patch"), bsdiff(new long[] {5, 1, 0}, new byte[] {0, 0, 0, 0, 1}, "!".getBytes("UTF-8"), 6));
        set("mExpectedMd5", SecurityUtils.encrypt("hellp!"));
        set("mUpdateType", 2);

        service.mDownloadListener.onDownloadSucceed("http://localhost/update.patch", null);

        assertEquals(Collections.singletonList(4), events);
        assertArrayEquals("hellp!".getBytes("UTF-8"), Files.readAllBytes(new File(dir, "qzone_incremental_newest.apk").toPath()));
    }

    private static byte[] bsdiff(long[] control, byte[] diff, byte[] extra, long newSize) throws IOException {
        ByteArrayOutputStream ctrl = new ByteArrayOutputStream();
        for (long value : control) {
            ctrl.write(offt(value));
        }
        byte[] ctrlBlock = bzip2(ctrl.toByteArray());
        byte[] diffBlock = bzip2(diff);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("BSDIFF40".getBytes("US-ASCII"));
        out.write(offt(ctrlBlock.length));
        out.write(offt(diffBlock.length));
        out.write(offt(newSize));
        out.write(ctrlBlock);
        out.write(diffBlock);
        out.write(bzip2(extra));
        return out.toByteArray();
    }

    private static byte[] offt(long value) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) (value >>> (8 * i));
        }
        return bytes;
    }

    private static byte[] bzip2(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (BZip2CompressorOutputStream bz = new BZip2CompressorOutputStream(out)) {
            bz.write(data);
        }
        return out.toByteArray();
    }

    private static void write(File file, byte[] data) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    private void set(String name, Object value) throws Exception {
        Field field = QzoneUpdateDownloadService.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(service, value);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
