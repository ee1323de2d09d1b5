/*
 * Reads and writes account records and login tickets through a lazily created DBStorage. Two
 * synchronized maps sit in front of storage: account string to uin, and uin to AccountInfo.
 * Account reads try these caches first. Saves and clears update both the uin cache and storage,
 * while ticket calls go straight to storage.
 */
package com.tencent.wns.account;

import com.tencent.base.Global;
import com.tencent.base.util.StrUtils;
import com.tencent.wns.account.storage.AbsStorage;
import com.tencent.wns.account.storage.DBStorage;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.B2Ticket;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountDB {
	private static AbsStorage storage = null;
	private static final Map<String, Long> uinCacheMap = Collections
			.synchronizedMap(new HashMap<String, Long>());
	private static final Map<Long, AccountInfo> accCache = Collections
			.synchronizedMap(new HashMap<Long, AccountInfo>());

	public AccountDB() {
		Zygote.class.getName();
	}

	/**
	 * Creates the storage from Global's context on first use and returns the same instance
	 * afterwards.
	 */
	public static AbsStorage getStorage() {
		if (storage == null) {
			synchronized (AccountDB.class) {
				if (storage == null) {
					storage = new DBStorage(Global.getContext());
				}
			}
		}
		return storage;
	}

	/**
	 * Returns 0 for empty text. "999" maps directly to 999. Strings under 11 characters that parse
	 * as numbers return as-is, e.g. "12345" gives 12345. Anything else goes to the cache, then
	 * storage. Unknown accounts give 0 and are not cached.
	 */
	public static long toUin(String account) {
		long uin = 0;
		if (StrUtils.isTextEmpty(account)) {
			return 0;
		}
		if ("999".equals(account)) {
			return 999L;
		}
		if (account.length() < 11) {
			try {
				uin = Long.parseLong(account);
				return uin;
			} catch (NumberFormatException e) {
			}
		}
		Long l = uinCacheMap.get(account);
		if (l == null) {
			AccountInfo allInfo = AccountDB
					.getAccountInfoFromStorage(account);
			if (allInfo == null)
				return 0;
			uin = allInfo.getUin();
			uinCacheMap.put(account, uin);
		} else {
			uin = l;
		}
		return uin;
	}

	/**
	 * Picks the greatest entry under AccountInfo's own ordering.
	 */
	public static AccountInfo lastLoginAccount() {
		List<AccountInfo> allList = AccountDB.getAccountList();
		if (allList.size() == 0) {
			return null;
		} else if (allList.size() == 1) {
			return allList.get(0);
		} else {
			Collections.sort(allList);
			return allList.get(allList.size() - 1);
		}
	}

	/**
	 * Loads from storage only while the cache is empty. After that, the list comes from the cache
	 * as a new copy, and only saveAccountInfo or clearAccountInfo change it.
	 */
	public static List<AccountInfo> getAccountList() {
		List<AccountInfo> allList;
		if (accCache.isEmpty()) {
			allList = AccountDB.getStorage().getUserInfoList();
			if (allList != null) {
				for (AccountInfo info : allList) {
					accCache.put(info.getUin(), info);
				}
			}
		} else {
			allList = new ArrayList<AccountInfo>(accCache.values());
		}
		return allList;
	}

	/**
	 * A cache miss reads storage without adding the result to the cache.
	 */
	public static AccountInfo getAccountInfo(String id) {
		AccountInfo ai;
		if (accCache.containsKey(toUin(id))) {
			return accCache.get(toUin(id));
		}
		ai = getAccountInfoFromStorage(id);
		return ai;
	}

	public static AccountInfo getAccountInfoFromStorage(String id) {
		return getStorage().getUserInfo(id);
	}

	/**
	 * Each key is the ticket's account string, wrapped in a new AccountInfo whose uin comes from
	 * toUin.
	 */
	public static HashMap<AccountInfo, A2Ticket> getCachedA2TicketList() {
		HashMap<String, A2Ticket> map = AccountDB.getStorage()
				.getA2TicketList();

		HashMap<AccountInfo, A2Ticket> ret = new HashMap<AccountInfo, A2Ticket>();
		for (Map.Entry<String, A2Ticket> e : map.entrySet()) {
			AccountInfo info = new AccountInfo();
			info.setNameAccount(e.getKey());
			info.setUin(toUin(e.getKey()));
			ret.put(info, e.getValue());
		}
		return ret;
	}

	/**
	 * A null account is treated as a request to delete the id.
	 */
	public static void saveAccountInfo(String id, AccountInfo acc) {
		if (acc != null) {
			accCache.put(acc.getUin(), acc);
			getStorage().updateUserInfo(acc);
		} else {
			clearAccountInfo(id);
		}
	}

	public static void clearAccountInfo(String id) {
		accCache.remove(toUin(id));
		getStorage().deleteUserInfo(id);
	}

	public static void cacheA2Ticket(String id, A2Ticket a2ticket) {
		getStorage().updateA2Ticket(id, a2ticket);
	}

	@Deprecated
	public static void cacheB2Ticket(long uin, B2Ticket b2ticket) {

	}

	public static A2Ticket getCachedA2Ticket(String id) {
		return getStorage().getA2Ticket(id);
	}

	public static B2Ticket getCachedB2Ticket(long uin, int appId) {
		return getStorage().getB2Ticket(String.valueOf(uin), appId);
	}

	public static B2Ticket getCachedB2Ticket(long uin) {
		return getCachedB2Ticket(uin, 0);
	}

	public static B2Ticket getCachedB2Ticket(String id) {
		// Long.valueOf throws NumberFormatException for a non-numeric id.
		return getCachedB2Ticket(Long.valueOf(id), 0);
	}

	public static synchronized void deleteLocalTicket(String id) {
		deleteLocalTicket(id, 0);
	}

	/**
	 * sid is not used; this removes the A2 ticket and account info but leaves B2 tickets in place.
	 */
	public static synchronized void deleteLocalTicket(String id, int sid) {
		getStorage().deleteA2Ticket(id);
		clearAccountInfo(id);
	}
}
