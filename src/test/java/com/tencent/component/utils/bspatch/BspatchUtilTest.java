package com.tencent.component.utils.bspatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class BspatchUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void appliesDiffAndExtraBlocks() throws IOException {
        byte[] old = "hello world".getBytes(StandardCharsets.US_ASCII);
        byte[] expected = "hello there!".getBytes(StandardCharsets.US_ASCII);
        // one control triple: add 6 bytes against old, copy 6 extra bytes, no seek
        byte[] ctrl = concat(offtout(6), offtout(6), offtout(0));
        byte[] diff = new byte[6];
        for (int i = 0; i < 6; i++) {
            diff[i] = (byte) (expected[i] - old[i]);
        }
        byte[] extra = "there!".getBytes(StandardCharsets.US_ASCII);
        byte[] ctrlBz = bzip2(ctrl);
        byte[] diffBz = bzip2(diff);
        byte[] patch = concat("BSDIFF40".getBytes(StandardCharsets.US_ASCII), offtout(ctrlBz.length),
                offtout(diffBz.length), offtout(expected.length), ctrlBz, diffBz, bzip2(extra));

        File oldFile = write("old.bin", old);
        File patchFile = write("p.patch", patch);
        File newFile = new File(tmp.getRoot(), "new.bin");

        assertTrue(BspatchUtil.patch(oldFile.getPath(), patchFile.getPath(), newFile.getPath()));
        assertArrayEquals(expected, Files.readAllBytes(newFile.toPath()));
    }

    private File write(String name, byte[] data) throws IOException {
        File file = tmp.newFile(name);
        Files.write(file.toPath(), data);
        return file;
    }

    private static byte[] offtout(long x) {
        byte[] b = new byte[8];
        for (int i = 0; i < 8; i++) {
            b[i] = (byte) (x >>> (8 * i));
        }
        return b;
    }

    private static byte[] bzip2(byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (BZip2CompressorOutputStream out = new BZip2CompressorOutputStream(bytes)) {
            out.write(data);
        }
        return bytes.toByteArray();
    }

    private static byte[] concat(byte[]... parts) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part);
        }
        return out.toByteArray();
    }
}
