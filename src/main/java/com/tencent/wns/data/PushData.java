/*
 * Holds one push message (its time, payload, add time, source and flag) and copies arrays of them
 * to and from Intent extras. toIntent stores a count under CountField and each record's fields
 * under keys suffixed with the record's index, such as push.time0 and push.data0. fromIntent reads
 * the count and rebuilds one record per index.
 */
package com.tencent.wns.data;

import android.content.Intent;

import com.tencent.wns.data.Const.Push;

import dalvik.system.Zygote;

public final class PushData
{
	private long addTime;
	private long time = 0L;
	private byte[] data = null;
	private byte src; // 来源
	private byte flag; // 处理方式
	
	public static PushData[] fromIntent(Intent intent)
	{
		// A missing count gives 0 and therefore an empty array.
		PushData[] pushData = new PushData[intent.getIntExtra(Push.CountField, 0)];
		for (int i = 0; i < pushData.length; ++i)
		{
			String suffix = String.valueOf(i);
			pushData[i] = PushData.create();
			pushData[i].setTime(intent.getLongExtra(Push.TimeField + suffix, 0L));
			pushData[i].setData(intent.getByteArrayExtra(Push.DataField + suffix));
			pushData[i].setAddTime(intent.getLongExtra(Push.AddTimeField + suffix, 0L));
			// Absent extras fall back to defaults: both times to 0, src to PUSH_SRC_SVR (0), flag
			// to TYPE_NONE cast to byte. The time set by create is overwritten here.
			pushData[i].setSrc(intent.getByteExtra(Push.SrcField + suffix, Push.PUSH_SRC_SVR));
			pushData[i].setFlag(intent.getByteExtra(Push.FlagField + suffix, (byte) Push.TYPE_NONE));
		}
		return pushData;
	}

	public static void toIntent(Intent intent, PushData[] pushData)
	{
		intent.putExtra(Push.CountField, pushData.length);
		for (int i = 0; i < pushData.length; ++i)
		{
			// The same type key is written on each pass, so the intent ends up with one
			// TYPE_BIZ_PUSH value.
			intent.putExtra(Push.TypeField, Push.TYPE_BIZ_PUSH);
			intent.putExtra(Push.TimeField + String.valueOf(i), pushData[i].getTime());
			intent.putExtra(Push.DataField + String.valueOf(i), pushData[i].getData());
			intent.putExtra(Push.AddTimeField + String.valueOf(i), pushData[i].getAddTime());
			// getSrc and getFlag return bytes, so putExtra stores bytes that getByteExtra in
			// fromIntent can read back.
			intent.putExtra(Push.SrcField + String.valueOf(i), pushData[i].getSrc());
			intent.putExtra(Push.FlagField + String.valueOf(i), pushData[i].getFlag());
		}
	}

	public static PushData create()
	{
		// Time starts at the current wall-clock milliseconds; addTime, src and flag stay 0 and
		// data stays null.
		return new PushData(System.currentTimeMillis());
	}
		
	private PushData(long timeKey)
	{
	    Zygote.class.getName();
		setTime(timeKey);		
	}
	
	public long getAddTime()
	{
		return addTime;
	}
	
	public void setAddTime(long addTime)
	{
		this.addTime = addTime;
	}
	
	/**
	 * 获取Push数据的时间
	 * 
	 * @return
	 */
	public long getTime()
	{
		return time;
	}
	
	/**
	 * 设置Push数据的时间
	 * 
	 * @param pushTime
	 */
	public void setTime(long pushTime)
	{	
		this.time = pushTime;
	}
	
	/**
	 * 获取Push数据
	 * 
	 * @return
	 */
	public byte[] getData()
	{
		return data;
	}
	
	/**
	 * Push数据
	 * 
	 * @param data
	 */
	public void setData(byte[] data)
	{
		this.data = data;
	}

	public byte getSrc()
	{	
		return src;
	}

	public void setSrc(byte src)
	{	
		this.src = src;
	}

	public void setFlag(byte flag)
	{
		this.flag = flag;
	}

	public byte getFlag()
	{
		return flag;
	}
}
