/*
 * Reads a /proc maps file line by line and turns each line into a record of address range,
 * permission bits, offset, device, inode and path that only parse writes. readAsMap runs parse on
 * every line, drops lines that fail the pattern or the number parsing, and returns whatever it
 * gathered even when reading fails. sortByStartAddr and findFirst let callers order the records
 * and pick the first whose path contains a word, as LinearAllocCrack does for the heap and
 * LinearAlloc mappings.
 */
package com.tencent.base.dalvik;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Representation of an entry line from a memory mapping. see /proc/pid/maps , /proc/pid/smaps or the mmap syscall
 */
public class MemoryMap {
	private static final String	TAG	= "MemoryMap";

	/**
	 * Bits that parsePerm ORs together; Private and Shared sit in high bits so they never overlap
	 * the read, write and execute bits.
	 */
	interface Perm {
		int None = 0;
		int Read = (0x0001);
		int Write = (0x0002);
		int Execute = (0x0004);
		int Private = (0x10000000);
		int Shared = (0x20000000);
	}

	/**
	 * example: 00400000-0040b000 r-xp 00000000 00:00 0
	 *
	 */
	private long				mStartAddr	= 0;
	private long				mEndAddr	= 0;

	/**
	 * Combination of Perm bits, for example r-xp gives Read | Execute | Private = 0x10000005.
	 */
	private int					mPerms		= Perm.None;
	private long				mOffset		= 0;
	private String				mDevice		= "--:--";
	private int					mInode		= 0;
	private String				mPathName	= "";

	/**
	 * @return the entry's starting virtual address
	 */
	public long getStartAddr() {
		return mStartAddr;
	}

	/**
	 * @return the entry's ending virtual address
	 */
	public long getEndAddr() {
		return mEndAddr;
	}

	public int getPerms() {
		return mPerms;
	}

	public long getOffset() {
		return mOffset;
	}

	public String getDevice() {
		return mDevice;
	}

	public int getInode() {
		return mInode;
	}

	public String getPathName() {
		return mPathName;
	}

	/**
	 * Matches a substring of the path rather than the whole path, so "[heap]" also matches a
	 * longer path that contains it; returns null for a null list or when nothing matches.
	 */
	public static MemoryMap findFirst(List<MemoryMap> memMap, final String containWord) {
		if (null != memMap) {
			for (MemoryMap m : memMap) {
				String postfix = m.getPathName();
				if (null != postfix && postfix.contains(containWord)) {
					return m;
				}
			}
		}
		return null;
	}

	public static void sortByStartAddr(List<MemoryMap> maps) {
		if (null != maps) {
			Collections.sort(maps, new Comparator<MemoryMap>() {

				@Override
				public int compare(MemoryMap lhs, MemoryMap rhs) {
					long first = lhs.getStartAddr();
					long second = rhs.getStartAddr();
					// Compares explicitly instead of subtracting, because the difference of two
					// longs can overflow and flip the sign.
					return first < second ? -1 : (first == second ? 0 : 1);
				}
			});
		}
	}

	/**
	 * get /proc/self/maps as a list
	 */
	public static List<MemoryMap> getSelfMap() {
		return readAsMap("/proc/self/maps");
	}

	/**
	 * get /proc/${pid}/maps as a list
	 */
	public static List<MemoryMap> getMap(int pid) {
		return readAsMap("/proc/" + pid + "/maps");
	}

	/**
	 * read a map (likely /proc/xxx/maps) as a list
	 */
	public static List<MemoryMap> readAsMap(String mapPath) {
		// Always returns a list and never null; an unreadable file gives an empty or partial list
		// after the error is logged.
		List<MemoryMap> list = new ArrayList<MemoryMap>();

		File file = new File(mapPath);
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));

			String line = null;

			while ((line = reader.readLine()) != null) {

				MemoryMap map = parse(line);

				if (null != map) {
					list.add(map);
				}

			}
		} catch (Exception e) {
			Log.e(TAG, "fatal error reading " + file.getAbsolutePath(), e);
		} finally {
			if (null != reader) {
				try {
					reader.close();
				} catch (Exception ex) {
					// IGNORE THIS
				}
			}
		}
		return list;
	}

	/**
	 * Returns null for empty lines and for lines rejected by the pattern or the number parsing,
	 * and readAsMap drops those.
	 */
	private static MemoryMap parse(final String line) {
		if (!TextUtils.isEmpty(line)) {

			/**
			 * example: 00400000-0040b000 r-xp 00000000 00:00 0
			 */
			final String pattern = "([0-9a-zA-Z]+)-([0-9a-zA-Z]+)\\s+([rwxps-]+)\\s+([0-9a-zA-Z]+)\\s+([^\\s]+)[\\s+]([^\\s]+)\\s+(.*)";

			Matcher match = Pattern.compile(pattern).matcher(line);

			// The seven groups are start, end, permissions, offset, device, inode and path, and
			// the path group may be empty.
			if (match.matches() && match.groupCount() >= 7) {

				try {
					final MemoryMap rt = new MemoryMap();

					// For "00400000-0040b000 r-xp 00000000 00:00 0 /system/bin/linker" this gives
					// start 0x400000, end 0x40b000, offset 0, device "00:00", inode 0 and path
					// "/system/bin/linker".
					rt.mStartAddr = parseHex(match.group(1));
					rt.mEndAddr = parseHex(match.group(2));
					rt.mPerms = parsePerm(match.group(3));
					rt.mOffset = parseHex(match.group(4));
					rt.mDevice = match.group(5);
					rt.mInode = (int) parseHex(match.group(6));
					rt.mPathName = match.group(7);

					return rt;
				} catch (Exception e) {
					Log.w(TAG, "exception during parsing line = [" + line + "]", e);
				}
			} else {
				Log.w(TAG, "cannot parse line = [" + line + "]");
			}
		}
		return null;
	}

	/**
	 * Rejects empty input first, and Long.parseLong rejects any non-hex text; parse catches both
	 * exceptions.
	 */
	private static long parseHex(final String str) throws NumberFormatException {
		if (TextUtils.isEmpty(str)) {
			throw new NumberFormatException("Please tell me how to convert EMPTY to a number?");
		}

		return Long.parseLong(str, 16);
	}

	/**
	 * Looks for each letter anywhere in the string, so the order of characters does not matter and
	 * a dash adds nothing.
	 */
	private static int parsePerm(final String perm) {
		int res = Perm.None;

		if (!TextUtils.isEmpty(perm)) {

			if (perm.indexOf('r') >= 0) {
				res |= Perm.Read;
			}
			if (perm.indexOf('w') >= 0) {
				res |= Perm.Write;
			}
			if (perm.indexOf('x') >= 0) {
				res |= Perm.Execute;
			}

			if (perm.indexOf('s') >= 0) {
				res |= Perm.Shared;
			}

			if (perm.indexOf('p') >= 0) {
				res |= Perm.Private;
			}

		}

		return res;
	}
}
