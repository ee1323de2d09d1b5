/*
 * Groups the ScoreServerData records for one key with the time the group was last stored. replace
 * merges a record into the list by server IP, and the timestamp is what the database's expiry pass
 * reads.
 */
package com.tencent.wns.speedtest;

import dalvik.system.Zygote;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ScoreServerDataList implements Serializable
{
	private static final long serialVersionUID = 493744146932933756L;
	private LinkedList<ScoreServerData> serverList;
	private long mTimeStamp;

	public ScoreServerDataList()
	{
		Zygote.class.getName();
		this.serverList = new LinkedList();
		this.mTimeStamp = 0;
	}

	public void setTimeStamp(long timeStamp)
	{
		this.mTimeStamp = timeStamp;
	}

	public long getTimeStamp()
	{
		return this.mTimeStamp;
	}
	
	/**
	 * Copies the four counters into every existing entry whose non-null mServerIP equals data's,
	 * keeping the existing object; if none match, the given object itself is appended. Null data
	 * is ignored, and data with a null IP never matches, so it is always appended.
	 */
	public void replace(ScoreServerData data)
	{
		if (data != null)
	    {
		  if (this.serverList == null)
		  {
		     this.serverList = new LinkedList();
		     this.serverList.add(data);
	      }
		  else
		  {
		     Iterator iterator = this.serverList.iterator();
		     boolean found = false;
		     ScoreServerData serverData;
		     while(iterator.hasNext())
		     {
		     	if((serverData = (ScoreServerData)iterator.next()) != null)
		        {
		   	      if(serverData.mServerIP != null && serverData.mServerIP.equals(data.mServerIP))
		          {
		             found = true;
		             serverData.mRecentlyRequestNum = data.mRecentlyRequestNum;
			         serverData.mRecentlySlowRequestNum = data.mRecentlySlowRequestNum;
			         serverData.mTotalRequestNum = data.mTotalRequestNum;
			         serverData.mTotalSlowRequestNum = data.mTotalSlowRequestNum;
		           }
		        }
		      }
	          if (!found)
	          {
	           this.serverList.add(data);
	          }
	     }
	   }
	}
	

	/**
	 * Returns the internal list itself, so changes made through it alter this object.
	 */
	public List<ScoreServerData> getServerList()
	{
		return this.serverList;
	}

	public String toString()
	{
	    return "serverList = [" + this.serverList + "]," + "timeStamp = " + this.mTimeStamp;
	}
}
