/*
 * Stores one report record as an array of 22 values, each indexed by the int constants below, and
 * turns records into URL-encoded query strings. Callers take an instance from obtain(), fill it
 * with setValue(), pass it to format(), then hand it back with recycle(). obtain() and recycle()
 * share a bounded free-list under sPoolSync. A single record formats as name=value pairs. A list
 * formats as a "key=" header of the names used, then per-record cells and a count.
 */
package com.tencent.wns.access;

import android.util.SparseArray;

import dalvik.system.Zygote;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

public class Statistic {
	public static final int Timestamp = 1;
	public static final int AppId = 2;
	public static final int ReleaseVersion = 3;
	public static final int Build = 4;
	public static final int Qua = 5;
	public static final int DType = 6;
	public static final int ODetails = 7;
	public static final int Test = 8;
	public static final int ToUIN = 9;
	public static final int CommandId = 10;
	public static final int ResultCode_i = 11;
	public static final int TimeCost = 12;
	public static final int RequestSize = 13;
	public static final int ResponseSize = 14;
	public static final int ServerIP = 15;
	public static final int Port = 16;
	public static final int Detail = 17;
	public static final int Sequence = 18;
	public static final int RunMode = 19;
	public static final int ClientIP = 20;
	public static final int LDns = 21;
	public static final int APN = 0;

	static final String KEY_Frequency = "frequency";
	static final String KEY_Device = "device";
	static final String KEY_SDKVersion = "sdkversion";
	static final String KEY_DeviceInfo = "deviceinfo";
	/**
	 * Equals the number of index constants (0 to 21); it sizes each values array and bounds the
	 * multi-record key scan.
	 */
	static final int KEY_COUNTS = 22;
	private static final SparseArray<String> KEY_MAP = new SparseArray<String>();
	static {
		KEY_MAP.put(APN, "apn");
		KEY_MAP.put(Timestamp, "stime");
		KEY_MAP.put(AppId, "appid");
		KEY_MAP.put(ReleaseVersion, "releaseversion");
		KEY_MAP.put(Build, "build");
		KEY_MAP.put(Qua, "qua");
		KEY_MAP.put(RunMode, "runmode");
		KEY_MAP.put(ClientIP, "cipuser");
		KEY_MAP.put(LDns, "ldns");
		KEY_MAP.put(DType, "dtype");
		KEY_MAP.put(ODetails, "odetails");
		KEY_MAP.put(Test, "test");
		KEY_MAP.put(ToUIN, "touin");
		KEY_MAP.put(CommandId, "commandid");
		KEY_MAP.put(ResultCode_i, "resultcode");
		KEY_MAP.put(TimeCost, "tmcost");
		KEY_MAP.put(RequestSize, "reqsize");
		KEY_MAP.put(ResponseSize, "rspsize");
		KEY_MAP.put(ServerIP, "serverip");
		KEY_MAP.put(Port, "port");
		KEY_MAP.put(Detail, "detail");
		KEY_MAP.put(Sequence, "seq");
	}

	/**
	 * Returns null for an index with no mapping; format would then append the text "null" as a
	 * name.
	 */
	public static String getKeyName(int name) {
		return KEY_MAP.get(name);
	}

	private Object[] values;

	private Statistic() {
		Zygote.class.getName();
		this.values = new Object[KEY_COUNTS];
	}

	/**
	 * Out-of-range keys are dropped silently rather than throwing.
	 */
	public void setValue(int key, Object value) {
		if (key >= 0 && key < this.values.length) {
			this.values[key] = value;
		}
	}

	/**
	 * Hands out the live backing array, so writes through it change this record.
	 */
	public Object[] getValues() {
		return this.values;
	}

	/**
	 * Returns "" both for a null value and for an out-of-range key, so multi-record output always
	 * has a cell to write.
	 */
	public String getValue(int key) {
		return key >= 0 && key < this.values.length ? utf8encode(
				this.values[key]) : "";
	}

	/**
	 * Null becomes "" before encoding is tried, so the fallback branch only sees non-null values.
	 */
	public static String utf8encode(Object value) {
		String ret;
		try {
			ret = null == value ? "" : URLEncoder.encode(value.toString(),
					"utf-8");
		} catch (UnsupportedEncodingException e) {
			ret = value.toString();
		}
		return ret;
	}

	/**
	 * The free-list is a singly linked stack threaded through next and capped at 100 entries.
	 */
	private static final int MAX_POOL_SIZE = 100;
	private static Statistic sPool;
	private static final Object sPoolSync = new Object();
	private static int sPoolSize = 0;
	private Statistic next;

	private void clearForRecycle() {
		synchronized (this) {
			for (int i = 0; i < this.values.length; i++) {
				this.values[i] = null;
			}
		}
	}

	/**
	 * Values are cleared before pooling so obtain() never returns stale data. Once the pool holds
	 * 100, extra instances are simply not kept.
	 */
	public void recycle() {
		clearForRecycle();
		synchronized (sPoolSync) {
			if (sPoolSize < MAX_POOL_SIZE) {
				next = sPool;
				sPool = this;
				sPoolSize++;
			}
		}
	}

	/**
	 * Pops the stack head under the lock; allocation happens outside it when the pool is empty.
	 */
	public static Statistic obtain() {
		synchronized (sPoolSync) {
			if (sPool != null) {
				Statistic ret = sPool;
				sPool = ret.next;
				ret.next = null;
				sPoolSize--;
				return ret;
			}
		}

		return new Statistic();
	}

	public static String format(Statistic s) {
		return format(null, s);
	}

	public static String format(List<Statistic> sl) {
		return format(null, sl);
	}

	/**
	 * Emits only non-null slots in index order, with '&' before each pair once sb has content.
	 * Example: appid "a b" and tmcost 30 give "appid=a+b&tmcost=30".
	 */
	public static String format(StringBuilder sb, Statistic s) {
		sb = null == sb ? new StringBuilder() : sb;
		Object[] values = s.getValues();
		for (int i = 0, len = values.length; i < len; i++) {
			Object t = values[i];
			if (null != t) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(getKeyName(i)).append('=');
				sb.append(utf8encode(t));
			}
		}
		return sb.toString();
	}

	/**
	 * Returns null for an empty list and falls back to flat output for one record.
	 */
	public static String format(StringBuilder sb, List<Statistic> sl) {
		int size = sl.size();
		if (size < 1) {
			return null;
		} else if (size == 1) {
			return format(sb, sl.get(0));
		}
		sb = null == sb ? new StringBuilder() : sb;
		LinkedList<Integer> keys = new LinkedList<Integer>();
		// Collects, in ascending index order, each index that is set in at least one record.
		for (int i = 0; i < KEY_COUNTS; i++) {
			for (int s = 0; s < size; s++) {
				Statistic data = sl.get(s);
				if (data.getValues()[i] != null) {
					keys.add(i);
					break;
				}
			}
		}

		int keyCount = keys.size();
		if (keyCount < 1) {
			return null;
		}
		Integer[] keyArr = new Integer[keyCount];
		keys.toArray(keyArr);
		if (sb.length() > 0) {
			sb.append('&');
		}
		sb.append("key=");
		for (int i = 0; i < keyCount - 1; i++) {
			sb.append(getKeyName(keyArr[i]));
			sb.append(',');
		}
		sb.append(getKeyName(keyArr[keyCount - 1]));

		// Cells are named record_keyPosition, both counted from 1. Two records with appid and
		// tmcost give "key=appid,tmcost&1_1=..&2_1=..&1_2=..&2_2=..&count=2". A record lacking a
		// value gets an empty cell.
		for (int i = 0; i < keyCount; i++) {
			int k = keyArr[i];
			int seq = i + 1;
			for (int s = 0; s < size; s++) {
				sb.append('&').append(s + 1).append('_').append(seq).append('=');
				sb.append(sl.get(s).getValue(k));
			}
		}
		sb.append("&count=").append(size);
		return sb.toString();
	}
}
