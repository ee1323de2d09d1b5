/*
 * Gives read and write access to the current user, plus its account, nickname and uin.
 */
package com.jalnovik.component.wns.login;

import com.jalnovik.component.wns.account.QzoneUser;

public interface LoginStateManageable {
	
	public QzoneUser getCurrentUser();
	public String getAccount();
	public void setCurrentUser(QzoneUser user);

	public String getNickName();
	public long getUin();

}
