/*
 * Helpers for plugin code. Views are told apart by whether their Context is a PluginContext.
 * Checksum strings join a file's modification time, its length and a CRC32 taken over either the
 * whole file or sampled blocks. Those strings are stored in and read from small text files.
 * Network reachability is also checked. checksum and fastChecksum both go through fastCrc, whose
 * skip distance comes from computeFastCrcSkipSize; readChecksum and writeChecksum go through the
 * private reader and writer helpers.
 */
package com.tencent.component.plugin;

import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;

import com.tencent.component.Ext;
import com.tencent.component.utils.FileUtils;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.zip.CRC32;

public class PluginUtils {

    private static final String TAG = "PluginUtils";

    private static final int CRC_BUFFER_SIZE = 8192;

    // the number of block reading when computing fast crc
    private static final int CRC_FAST_BLOCK_NUM = 4;

    // the size of block when computing fast crc
    private static final long CRC_FAST_BLOCK_SIZE = 20480L;

    private static final int CHECKSUM_BUFFER_SIZE = 128;

    private PluginUtils() {
    }

    /**
     * findViewById returns the first match under root, so if that match is a plugin view the
     * result is null even when a host view with the same id exists further down.
     */
    public static View findGlobalViewById(View root, int id) {
        if (root == null) {
            return null;
        }
        View result = root.findViewById(id);
        return result != null && isGlobalView(result) ? result : null;
    }

    public static boolean isGlobalView(View view) {
        // A null view or a view with a null context is neither global nor plugin.
        Context context = view == null ? null : view.getContext();
        return context != null && !(context instanceof PluginContext);
    }

    public static boolean isPluginView(View view) {
        Context context = view == null ? null : view.getContext();
        return context != null && (context instanceof PluginContext);
    }

    public static String checksum(File f) {
        // Passing -1 makes the skip size 0 and turns off the block test in fastCrc, so the whole
        // file is read.
        return fastChecksum(f, -1, -1);
    }

    public static String fastChecksum(File f) {
        return fastChecksum(f, CRC_FAST_BLOCK_NUM, CRC_FAST_BLOCK_SIZE);
    }

    /**
     * avoid scanning total file when computing crc, default 4 blocks of 20KB each with the rest skipped evenly between them
     * @param blockNum  number of block
     * @param blockSize size of block
     */
    public static String fastChecksum(File f, int blockNum, long blockSize) {
        if (f == null || !f.isFile()) {
            return null;
        }

        // Parts are joined without separators: modified time 17, length 5 and CRC 42 give "17542".
        // If the CRC fails, only time and length remain.
        StringBuilder builder = new StringBuilder();
        builder.append(f.lastModified());
        builder.append(f.length());
        Long crc = fastCrc(f, blockNum, blockSize);
        if (crc != null) {
            builder.append(crc);
        }

        return builder.toString();
    }

    public static String readChecksum(File f) {
        String result = null;
        // A missing or empty file, or a read error, yields null.
        if (isValidFile(f)) {
            String content = readStringFromFile(f);
            if (!TextUtils.isEmpty(content)) {
                result = content;
            } 
        }
        return result;
    }

    public static boolean writeChecksum(File f, String checksum) {
        // A null checksum is written as an empty file, which readChecksum then reports as null.
        return f == null ? false : writeStringToFile(f, checksum);
    }

    /**
     * Returns null if the file cannot be opened or read.
     */
    private static Long fastCrc(File f, int blockNum, long blockSize) {
        Long result = null;
        BufferedInputStream inputStream = null;
        try {
            int bufferSize = CRC_BUFFER_SIZE;

            // compute skip size
            long skipSize = computeFastCrcSkipSize(f, blockNum, blockSize);

            // For small files the buffer shrinks to the file length. A zero-length file gives a
            // zero-length buffer; read then returns 0 and the CRC covers no bytes.
            if (bufferSize > f.length()) {
                bufferSize = (int) f.length();
            }

            inputStream = new BufferedInputStream(new FileInputStream(f), CRC_BUFFER_SIZE);
            CRC32 crc = new CRC32();
            byte[] buffer = new byte[bufferSize];

            int len;
            long off = 0;
            while ((len = inputStream.read(buffer)) > 0) {
                crc.update(buffer, 0, len);
                off += len;
                // The offset is checked only after each read, so with the defaults a block ends
                // after three full 8192-byte reads (24576 bytes), not at exactly 20480.
                if (blockSize > 0 && off >= blockSize) {
                    // A short skip means the end of the file was reached, so reading stops.
                    if (skipSize > 0 && inputStream.skip(skipSize) != skipSize) {
                        break;
                    }
                    off = 0;
                }
            }
            result = crc.getValue();
        } catch (FileNotFoundException e) {
            LogUtil.i(TAG, "Couldn't open file " + f, e);
        } catch (IOException e) {
            LogUtil.i(TAG, "Couldn't read file " + f, e);
        } finally {
            if (inputStream != null) {
               try {
                   inputStream.close();
               } catch (IOException e) {
               }
            }
        }
        return result;
    }

    // compute skip size
    private static long computeFastCrcSkipSize(File f, int blockNum, long blockSize) {
        long skipSize = 0;
        // Example: a 100000-byte file with 4 blocks of 20480 leaves 100000 - 81920 = 18080 bytes,
        // spread over 3 gaps, so each gap is 6026. If the blocks cover the whole file, the skip is
        // 0 and every byte is read.
        if (blockNum > 0 && blockSize > 0) {
            long offset = f.length() - blockNum * blockSize;
            if (offset > 0) {
                skipSize = offset;
                if (blockNum > 1) {
                    // With a single block, everything after it is skipped in one go.
                    skipSize = offset / (blockNum -1);
                }
            }
        }
        return skipSize;
    }

    private static String readStringFromFile(File f) {
        String result = null;

        Reader reader = null;
        try {
            reader = new FileReader(f);
            char[] buffer = new char[CHECKSUM_BUFFER_SIZE];
            StringBuilder sb = new StringBuilder();

            int len;
            while ((len = reader.read(buffer)) > 0) {
                sb.append(buffer, 0, len);
            }
            result = sb.toString();
        } catch (FileNotFoundException e) {
            LogUtil.d(TAG, "cannot find file to read", e);
        } catch (IOException e) {
            LogUtil.d(TAG, "error occurs while reading file", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        return result;
    }

    private static boolean writeStringToFile(File f, String s) {
        boolean result = false;

        // A null string is written as an empty file.
        if (s == null) {
            s = "";
        }

        Writer w = null;
        try {
            // The result of ensureDirectory is ignored; if the directory cannot be made,
            // FileWriter throws and the method returns false.
            ensureDirectory(f.getParentFile());
            w = new FileWriter(f);
            w.write(s);
            result = true;
        } catch (IOException e) {
            LogUtil.d(TAG, "error occurs while writing file", e);
        } finally {
            if (w != null) {
                try {
                    w.close();
                } catch (IOException e) {
                }
            }
        }

        return result;
    }

    /**
     * A plain file sitting at the directory path is deleted before mkdirs. A null parent returns
     * false.
     */
    private static boolean ensureDirectory(File d) {
        if (d == null) {
            return false;
        } else if (d.exists() && d.isDirectory()) {
            return true;
        } else {
            FileUtils.delete(d);
            return d.mkdirs();
        }
    }

    private static boolean isValidFile(File f) {
        // empty file is invalid
        return f != null && f.exists() && f.isFile() && f.length() > 0;
    }
    
    public static boolean checkNetwork() {
        boolean ret = true;
        NetworkInfo activeNetworkInfo = NetworkUtils.getActiveNetworkInfo(Ext.g().getAppContext());
        // Only no active network, DISCONNECTED or DISCONNECTING count as offline; states such as
        // CONNECTING count as available.
        if(activeNetworkInfo == null || activeNetworkInfo.getState() == NetworkInfo.State.DISCONNECTED || activeNetworkInfo.getState() == NetworkInfo.State.DISCONNECTING) {
            ret = false;
        }
        return ret;
    }
}
