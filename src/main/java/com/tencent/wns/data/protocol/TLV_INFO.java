/*
 * Tracks progress through a run of TLV pieces for one main command. It keeps an index that starts
 * at 1 and that callers advance, a start time for measuring delay, and a running total of lengths
 * plus a per-piece length. getCommandName joins the command and the index into one label. reset
 * restarts only the clock and leaves the index and lengths alone.
 */
package com.tencent.wns.data.protocol;

public class TLV_INFO 
{
		
	public TLV_INFO(String command)
	{
		this.mainComamnd = command;
	}
	public TLV_INFO()
	{
		this.mainComamnd = null;
	}
	/**
	 *从这个TLV开始计算的delay 
	 */
	public long getTlvDelay()
	{
		
		// Milliseconds since construction or since the last reset.
		return System.currentTimeMillis()-timestamp;
	}
	public int getTlvIndex()
	{
		return index;
	}
	public void addTlvIndex()
	{
		index++;
	}
	
	public void reset()
	{
		timestamp = System.currentTimeMillis();
	}
	public String getCommandName()
	{
		
		
		// For example, command "wns.x" at index 2 gives "wns.x_tlvIndex2", and a null command
		// gives "null_tlvIndex2".
		return String.format("%s_tlvIndex%d",mainComamnd,index);
	}
	public void addTlvLength(int lenth){
		
		// Adds to the total without any overflow check.
		tlvTotalLength +=lenth;
	}
	
	public int getTlvLength(){ return tlvTotalLength;}

	public int getTlvPerLength() {
		return tlvPerLength;
	}

	public void setTlvPerLength(int tlvPerLength) {
		this.tlvPerLength = tlvPerLength;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getCommandName()).append(" ").append("TLV PER LENGTH = ").append(tlvPerLength);
		return sb.toString();
	}

	public String getMainComamnd() {
		return mainComamnd;
	}

	public void setMainComamnd(String mainComamnd) {
		this.mainComamnd = mainComamnd;
	}

	String mainComamnd;
	public int index = 1;
	public long timestamp =  System.currentTimeMillis();
	
	protected int tlvTotalLength = 0;
	protected int tlvPerLength = 0;
	
	
}
