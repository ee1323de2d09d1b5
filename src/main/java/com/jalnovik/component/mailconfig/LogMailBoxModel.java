/*
 * Holds five mail-related strings plus a byte array and an int array, and serializes them through
 * Externalizable in a fixed order. writeExternal writes the seven fields and then the current
 * Date. readExternal reads the same seven fields in the same order and then that Date. Any field
 * added, removed or reordered in one method must be mirrored in the other, or every later read
 * gets the wrong object.
 */
package com.jalnovik.component.mailconfig;

import dalvik.system.Zygote;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogMailBoxModel implements Externalizable {
	private static final long serialVersionUID = -6412852654889352666L;

	public String receiverAddress;
	public String senderAddress;
	
	public String senderDebugAddress;
	public String senderAuther;
	
	public String senderDebugAuther;
	
	public byte[] w;
	
	public int[] i;
	
	
	
	/**
	 * Externalizable deserialization needs this public no-argument constructor: the instance is
	 * created through it before readExternal fills the fields.
	 */
	public LogMailBoxModel(){
		Zygote.class.getName();
	}
	
	public LogMailBoxModel(String receiverAddress, String senderAddress,
			String senderDebugAddress, String senderAuther,
			String senderDebugAuther,byte[] w,int i[]) {
		super();
		Zygote.class.getName();
		this.receiverAddress = receiverAddress;
		this.senderAddress = senderAddress;
		this.senderDebugAddress = senderDebugAddress;
		this.senderAuther = senderAuther;
		this.senderDebugAuther = senderDebugAuther;
		this.w=w;
		this.i=i;
	}

	/**
	 * Each field goes through writeObject, so a null string or array is written as null and comes
	 * back as null from readObject.
	 */
	@Override
	public void writeExternal(ObjectOutput output) throws IOException {
		output.writeObject(receiverAddress);
		output.writeObject(senderAddress);
		output.writeObject(senderDebugAddress);
		output.writeObject(senderAuther);
		output.writeObject(senderDebugAuther);
		output.writeObject(w);
		output.writeObject(i);
		output.writeObject(new Date());
		
	}

	@Override
	public void readExternal(ObjectInput input) throws IOException,
			ClassNotFoundException {
		// Each cast throws ClassCastException if the stream holds a different type at that
		// position, which happens when the write order and this read order disagree.
		this.receiverAddress = (String)input.readObject();
		this.senderAddress = (String)input.readObject();
		this.senderDebugAddress = (String)input.readObject();
		this.senderAuther = (String)input.readObject();
		this.senderDebugAuther = (String)input.readObject();
		this.w = (byte[])input.readObject();
		this.i = (int[])input.readObject();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		// the trailing write date is read to consume the stream
		Date date = (Date)input.readObject();
	}

	@Override
	public String toString() {
		return "receiverAddress:"+receiverAddress+",senderAddress:"+senderAddress+",senderDebugAddress:"+senderDebugAddress+",senderAuther:"+senderAuther+",senderDebugAuther:"+senderDebugAuther+",w:"+w+",i:"+i;
	}
	
}
