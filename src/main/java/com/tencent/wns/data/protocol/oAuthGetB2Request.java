/*
 * Builds a B2Request for the command "wns.getb2". It encrypts with WNSCryptor type 1, keyed by the
 * B2Gt of the B2 ticket stored locally for the stream's uin.
 */
package com.tencent.wns.data.protocol;

import com.tencent.wns.account.TicketDB;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.util.crypt.Cryptor;
import com.tencent.wns.util.crypt.EmptyCryptor;
import com.tencent.wns.util.crypt.WNSCryptor;

public class oAuthGetB2Request extends B2Request {
	private static final String TAG = "oAuthGetB2Request";
	byte[] UID = null;

	public oAuthGetB2Request(long requestUin) {
		super(requestUin);
		setCommand("wns.getb2");
		WnsLog.i(TAG, "oAuthGetB2Request init");
	}

	@Override
	protected Cryptor getCryptor() {
		Cryptor crt = null;

		b2ticket = TicketDB.getLocalB2Ticket(stream.getUin());
		if (null != b2ticket) {
			// Unlike TransferRequest mode 1, this also rejects an empty key array. A missing
			// ticket, a null key or a zero-length key all fall back to EmptyCryptor.
			if (null != b2ticket.getB2Gt() && b2ticket.getB2Gt().length > 0) {
				crt = new WNSCryptor((byte) 1, b2ticket.getB2Gt());
			} else {
				crt = new EmptyCryptor();
			}
		} else {
			crt = new EmptyCryptor();
		}

		return crt;
	}
}
