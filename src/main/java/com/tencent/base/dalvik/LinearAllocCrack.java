/*
 * Enlarges the Dalvik LinearAlloc region through a native library on Android releases before API
 * 11. resizeLinearAlloc loads the library on demand, checks the requested size and aligns it to
 * pages, finds the process heap and the LinearAlloc mapping in /proc/self/maps through MemoryMap,
 * and passes their addresses to the native call. A flag file in the app's files directory
 * surrounds the native call, so a crash during it blocks later attempts. Log messages go to logcat
 * or to a supplied IDvmLogger and are also kept in a shared buffer, all under the class lock.
 */
package com.tencent.base.dalvik;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class LinearAllocCrack {
	private static final int	SYSTEM_PAGE_SIZE	= 4096;

	/**
	 * Positive requests below this many bytes (5 MiB) return SUCCESS_NO_NEED without touching
	 * memory.
	 */
	public static final int		MIN_BUFFER_SIZE		= 5 * 1024 * 1024;
	public static final int		DEF_BUFFER_RESIZE	= 8 * 1024 * 1024;

	public static final String	MMAP_DALVIK_LINEARALLOC	= "dalvik-LinearAlloc";
	public static final String	MMAP_PROCESS_HEAP	= "[heap]";

	private static final String	CRACKING_FILE_NAME	= "cracking";
	private static final String	TAG					= "LinearAllocCracker";

	/**
	 * Set once loadNativeLibrary succeeds, so later calls skip System.loadLibrary; no lock guards
	 * it.
	 */
	private static boolean		sNativeLoaded		= false;

	private static IDvmLogger	sDvmLogger			= null;

	/**
	 * Collects every logged line until clearAllLogs sets it to null; debugOutput recreates it on
	 * the next message.
	 */
	private static StringBuilder	sLogBuffer		= new StringBuilder();

	/**
	 * Any Throwable, including UnsatisfiedLinkError, is caught and logged, and sNativeLoaded stays
	 * false so the next resize retries the load.
	 */
	private static boolean loadNativeLibrary() {
		try {
			System.loadLibrary("dalvik_lac");
			sNativeLoaded = true;
		} catch (Throwable t) {
			ERROR("cannot load the library: " + t.toString() + "\n" + Log.getStackTraceString(t));
			sNativeLoaded = false;
		}
		return sNativeLoaded;
	}

	public static DvmResult.LinearAllocResult resizeLinearAlloc(android.content.Context ctx) {
		return resizeLinearAlloc(DEF_BUFFER_RESIZE, ctx);
	}

	public static DvmResult.LinearAllocResult resizeLinearAlloc(final int buffer, android.content.Context ctx) {
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			ERROR("no need to resize LinearAlloc on Android " + android.os.Build.VERSION.RELEASE);
			return DvmResult.LinearAllocResult.SUCCESS_NO_NEED;
		}

		if (!sNativeLoaded) {
			if (!loadNativeLibrary()) {
				ERROR("cannot do anythin' for no native library loaded");
				return DvmResult.LinearAllocResult.FAIL_NO_NATIVE_LIB;
			}
		}

		int bufferSize = buffer;

		// Zero or negative sizes fall back to the 8 MiB default, so the check below refuses only
		// positive sizes under 5 MiB.
		if (bufferSize <= 0) {
			bufferSize = DEF_BUFFER_RESIZE;
			INFO("use default buffer size => " + DEF_BUFFER_RESIZE);
		}

		if (bufferSize < MIN_BUFFER_SIZE) {
			return DvmResult.LinearAllocResult.SUCCESS_NO_NEED;
		}

		// Rounds down to a whole number of 4096-byte pages: 6,000,000 becomes 1464 pages, which is
		// 5,996,544 bytes.
		int size = bufferSize / SYSTEM_PAGE_SIZE * SYSTEM_PAGE_SIZE;

		// step 1: find the heap
		List<MemoryMap> mapsSelf = MemoryMap.getSelfMap();
		if (mapsSelf.size() < 1) {
			return DvmResult.LinearAllocResult.FAIL_READING_SELF_MMAP;
		}

		// Sorting first makes findFirst return the lowest-addressed entry when several paths
		// contain the same word.
		MemoryMap.sortByStartAddr(mapsSelf);

		MemoryMap heap = MemoryMap.findFirst(mapsSelf, MMAP_PROCESS_HEAP);
		if (null == heap) {
			ERROR("cannot find the Heap of this process");
			return DvmResult.LinearAllocResult.FAIL_FIND_HEAP_OR_LINEAR_ALLOC;
		}

		MemoryMap linearAlloc = MemoryMap.findFirst(mapsSelf, MMAP_DALVIK_LINEARALLOC);
		if (null == linearAlloc) {
			ERROR("cannot find the LinearAlloc of dalvik");
			return DvmResult.LinearAllocResult.FAIL_FIND_HEAP_OR_LINEAR_ALLOC;
		}

		INFO(String.format("Process Heap found! 0x%x -> 0x%x", heap.getStartAddr(), heap.getEndAddr()));
		INFO(String.format("LinearAlloc found! started at 0x%x", linearAlloc.getStartAddr()));

		// step 2: check last status
		// a flag file left over means the previous attempt never finished

		String path = generateTargetPath(ctx, CRACKING_FILE_NAME);
		// Stops with UNKNOWN while the flag file from an earlier attempt still exists.
		if (!isSuccessLastTime(path)) {
			ERROR("cannot modify the LinearAlloc of dalvik in last time");
			return DvmResult.LinearAllocResult.UNKNOWN;
		}

		createFlag(path);

		// The flag is created before the native call and handed to DvmFlagRemover after it. If the
		// process dies inside the call, the file stays and the next attempt is refused above.
		int result = nativeResizeLinearAlloc(heap.getStartAddr(), heap.getEndAddr(), linearAlloc.getStartAddr(),
						size);

		(new DvmFlagRemover()).removeFlag(path);

		return DvmResult.LinearAllocResult.fromError(result);
	}

	/**
	 * Returns true whenever no IOException occurs, including when the file already existed;
	 * resizeLinearAlloc ignores the result.
	 */
	private static boolean createFlag(String path) {
		boolean ret = false;
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			try {
				file.createNewFile();
				ret = true;
			} catch (IOException e) {
				ret = false;
			}
		}
		return ret;
	}

	private static String generateTargetPath(android.content.Context ctx, String fileName) {
		File dir = ctx.getFilesDir();
		return dir.getAbsolutePath() + File.separator + fileName;
	}

	/**
	 *
	 * @param path
	 * @return true if no flag file is left at the path, i.e. the last resize attempt completed; false if the path is
	 *         empty or the last attempt died before finishing
	 */
	public static boolean isSuccessLastTime(String path) {
		boolean ret = false;
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			ret = !file.exists();
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * All logging ends here. Output goes to sDvmLogger when one is set and to logcat otherwise,
	 * and each line is also appended to sLogBuffer as priority, tag and message, for example "6
	 * [LinearAllocCracker] cannot find the Heap of this process".
	 */
	public static void debugOutput(int priority, String tag, String msg) {
		synchronized (LinearAllocCrack.class) {
			if (null == sDvmLogger) {
				Log.println(priority, tag, msg);
			} else {
				sDvmLogger.dvmDebugOutput(priority, tag, msg, null);
			}
			if (null == sLogBuffer) {
				sLogBuffer = new StringBuilder();
			}
			sLogBuffer.append(priority).append(" [").append(tag).append("] ").append(msg).append('\n');
		}
	}

	private static void ERROR(String msg) {
		debugOutput(Log.ERROR, TAG, msg);
	}

	private static void INFO(String msg) {
		debugOutput(Log.INFO, TAG, msg);
	}

	public static void setDebugOutput(IDvmLogger logger) {
		synchronized (LinearAllocCrack.class) {
			sDvmLogger = logger;
		}
	}

	/**
	 * Drops the buffer entirely; getAllLogs then returns an empty string until the next message
	 * recreates it.
	 */
	public static void clearAllLogs() {
		synchronized (LinearAllocCrack.class) {
			if (null != sLogBuffer) {
				sLogBuffer = null;
			}
		}
	}

	public static String getAllLogs() {
		synchronized (LinearAllocCrack.class) {
			return null != sLogBuffer ? sLogBuffer.toString() : "";
		}
	}

	/**
	 * Returns an integer code that resizeLinearAlloc turns into a LinearAllocResult through
	 * fromError.
	 */
	public native static int nativeResizeLinearAlloc(long heapStart, long heapEnd, long mmapStart, int size);

}
