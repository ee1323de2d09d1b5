/*
 * Pairs an A2Ticket with an expiry time and makes the pair Parcelable. writeToParcel and
 * readFromParcel must use the same order: ticket first, then the long. CREATOR builds an empty
 * instance and fills it through readFromParcel.
 */
package com.jalnovik.component.wns.login;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.wns.data.A2Ticket;

/**
 * QQ帐号-->QZONE 自动登录
 */
public class QzoneOauthTicketInfo implements Parcelable {
	private A2Ticket a2Ticket;
	private long expireTime;
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(a2Ticket, flags);
		dest.writeLong(expireTime);
	}
	
	public static final Parcelable.Creator<QzoneOauthTicketInfo> CREATOR = new Parcelable.Creator<QzoneOauthTicketInfo>() {
        public QzoneOauthTicketInfo createFromParcel(Parcel p) {
        	QzoneOauthTicketInfo result = new QzoneOauthTicketInfo();
            result.readFromParcel(p);
            return result;
        }
        public QzoneOauthTicketInfo[] newArray(int size) {
            return new QzoneOauthTicketInfo[size];
        }
    };
    
    private void readFromParcel(Parcel parcel) {
        // The A2Ticket class loader is passed so the nested Parcelable can be rebuilt.
        a2Ticket = parcel.readParcelable(A2Ticket.class.getClassLoader());
        expireTime = parcel.readLong();
    }
    
	public void setA2Ticket(A2Ticket a2Ticket) {
		this.a2Ticket = a2Ticket;
	}
	
	public A2Ticket getA2Ticket() {
		return a2Ticket;
	}
	
	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}
	
	public long getExpireTime() {
		return expireTime; 
	}
}
