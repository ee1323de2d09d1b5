package com.tencent.component.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void write(File file, int length) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[length]);
        }
    }

    @Test
    public void sizeOfCountsMatchingFilesInsideSubdirectories() throws IOException {
        File dir = folder.newFolder("cache");
        File sub = new File(dir, "images");
        sub.mkdir();
        write(new File(dir, "a.jpg"), 10);
        write(new File(dir, "b.txt"), 100);
        write(new File(sub, "c.jpg"), 20);

        assertEquals(30L, FileUtils.sizeOf(dir, ".jpg"));
    }
}
