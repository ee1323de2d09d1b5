/*
 * Keeps a map from string keys to ScoreServerDataList and persists it as one serialized HashMap in
 * the app-private file "scoremap". The constructor loads the file once. Each setData updates
 * memory, stamps the list with the current time and then rewrites the whole file. Before every
 * write, lists whose timestamp is more than 90 days old are dropped, so a key survives only while
 * it keeps being set. Both file operations need Global.getApplicationContext2() to be non-null;
 * without it, loading leaves the map empty and saving writes nothing.
 */
package com.tencent.wns.speedtest;

import android.content.Context;

import com.tencent.base.Global;
import com.tencent.wns.debug.WnsLog;

import dalvik.system.Zygote;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ScoreServerDataBase
{
	/**
	 * 7776000000 ms is 90 days (90 × 86,400,000 ms).
	 */
	private static final long EXPIRE_TIME = 7776000000L;
	private static final String TAG = "ScoreServerDataBase";
	private String mFileName = "scoremap";
	/**
	 * Starts empty so lookups work even when loading fails; loadHashMap replaces it with the
	 * deserialized map.
	 */
	private HashMap<String, ScoreServerDataList> mScoreServerProfileMap = new HashMap();

	public ScoreServerDataBase()
	{
		Zygote.class.getName();
		loadHashMap();
	}

	/**
	 * Returns null for a key that was never set or that has expired and been removed.
	 */
	public ScoreServerDataList getData(String key)
	{
		return this.mScoreServerProfileMap.get(key);
	}

	/**
	 * Merges one server's counters into the key's list by IP via replace, creating the list if it
	 * is absent. The refreshed timestamp protects this key from the expiry pass that saveHashMap
	 * runs first.
	 */
	public void setData(String key, ScoreServerData data)
	{
		ScoreServerDataList dataList = getData(key);
		if (dataList == null)
			dataList = new ScoreServerDataList();
		dataList.replace(data);
		dataList.setTimeStamp(System.currentTimeMillis());
		this.mScoreServerProfileMap.put(key, dataList);
		saveHashMap();
	}

	/**
	 * Replaces the key's whole list rather than merging into it; a null list is ignored and
	 * nothing is saved.
	 */
	public void setData(String key, ScoreServerDataList list)
	{
		if (list != null)
	    {
			list.setTimeStamp(System.currentTimeMillis());
	        this.mScoreServerProfileMap.put(key, list);
	        saveHashMap();
	    }
	}

	private boolean saveHashMap()
	{
		boolean result = false;
		WnsLog.i("ScoreServerDataBase","saveHashMap");
		// Expired lists are pruned before writing so they are not persisted.
		removeExpireData();
		Context context = Global.getApplicationContext2();
		if (context == null)
	    {
			WnsLog.e("ScoreServerDataBase","saveHashMap() Global.getApplicationContext() == null");
	 	}
		else
	    {
		  ObjectOutputStream outputStream = null;
	      try
	      {
	      	// MODE_PRIVATE overwrites the previous file, so every save writes the full current
	      	// map.
	      	outputStream = new ObjectOutputStream(new BufferedOutputStream(context.openFileOutput(this.mFileName, Context.MODE_PRIVATE)));
	      	outputStream.writeObject(this.mScoreServerProfileMap);
	      	print();
	      }
	      catch (Exception e)
	      {
	      	 WnsLog.e("ScoreServerDataBase","writeObject Exception",e);
	      }
	      if (outputStream != null)
	      {
		    try
		    {
		      outputStream.close();
	    	}
	    	catch (Exception e)
	    	{
	    	  WnsLog.e("ScoreServerDataBase","closeObject Exception",e);
	    	}
	      }
	      result = true;
	    }
	  return result;
	}

	private boolean loadHashMap()
	{
		boolean result;
		WnsLog.i("ScoreServerDataBase","loadHashMap");
		Context context = Global.getApplicationContext2();
		if (context == null)
	    {
			WnsLog.e("ScoreServerDataBase","loadHashMap() Global.getApplicationContext() == null");
			result = false;
	    }
	    else
	    {
	       BufferedInputStream bufferedStream;
	       try
	       {
	           bufferedStream = new BufferedInputStream(context.openFileInput(this.mFileName), 8192);
	       }
	       catch (FileNotFoundException e)
	       {
	           WnsLog.e("ScoreServerDataBase", "loadHashMap() FileNotFoundException", e);
	           return false;
	       }
	       ObjectInputStream inputStream = null;
	       try
	       {
	           inputStream = new ObjectInputStream(bufferedStream);
	           this.mScoreServerProfileMap = ((HashMap)inputStream.readObject());
	           if (this.mScoreServerProfileMap == null)
	           {
	        	   this.mScoreServerProfileMap = new HashMap();
	        	   if (inputStream != null)
	               {
	                   try
	                   {
	                  	 inputStream.close();
		               }
		               catch (Exception e)
		               {
		              	 WnsLog.e("ScoreServerDataBase", "closeObject Exception",e);
		               }
	               }
	               return false;
	           }
	           print();
	       }
	       catch (Exception e)
	       {
	           WnsLog.e("ScoreServerDataBase", "loadHashMap() readObject Exception", e);
	           // Deleting an unreadable file means the next load finds no file instead of failing
	           // the same way. The map stays as it was before this read.
	           context.deleteFile(this.mFileName);
	           if (inputStream != null)
	           {
	               try
	               {
	                   inputStream.close();
	               }
	               catch (Exception closeException)
	               {
	                   WnsLog.e("ScoreServerDataBase", "closeObject Exception",closeException);
	               }
	           }
	           return false;
	       }
	       if (inputStream != null)
	       {
	           try
	           {
	               inputStream.close();
	           }
	           catch (Exception e)
	           {
	               WnsLog.e("ScoreServerDataBase", "closeObject Exception",e);
	           }
	       }
	       result = true;
	    }
	    return result;
	}

	private void removeExpireData()
	{
		// Keys are collected first and removed after the scan, because removing from the map while
		// iterating its key set would throw ConcurrentModificationException.
		Iterator iterator = this.mScoreServerProfileMap.keySet().iterator();
        ArrayList expiredKeys = new ArrayList();
        while (true)
	    {
	      String key;
	      if (!iterator.hasNext())
		  {
		    iterator = expiredKeys.iterator();
		    while (iterator.hasNext())
	        {
              key = (String)iterator.next();
		      ScoreServerDataList dataList = this.mScoreServerProfileMap.remove(key);
		      WnsLog.i("ScoreServerDataBase","removeExpireData key = " + key + "," + "value = " + dataList);
	        }
	        expiredKeys.clear();
	        return;
	      }
	      key = (String)iterator.next();
	      ScoreServerDataList dataList = this.mScoreServerProfileMap.get(key);
          // Keeps entries that are at most 90 days old. A list stamped 91 days ago gives a
          // difference above 7776000000 and is queued for removal, while one stamped exactly 90
          // days ago stays. Null lists are skipped.
          if ((dataList == null) || (System.currentTimeMillis() - dataList.getTimeStamp() <= 7776000000L))
	     continue;
	       expiredKeys.add(key);
        }
	}

	private void print()
	{
	}
}
