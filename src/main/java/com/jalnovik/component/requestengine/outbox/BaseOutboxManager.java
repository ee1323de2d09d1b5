/*
 * Queues request wrappers, hands them to a dispatcher queue while at most maxRunning are counted
 * as running, and mirrors each wrapper into a cache policy. In synchronous mode the cache work
 * runs on the calling thread; otherwise it is posted to a private looper through HdAsync. A new
 * wrapper goes through enqueueRequest, which stores, persists and then starts it. Responses come
 * back through the static handleResponse, which routes them to the outbox or invisible-box
 * singleton, and those call removeRequest or one of the start methods. setDispatcherQueue must be
 * called before any dispatch, and initDbCache before restoreRequests.
 */
package com.jalnovik.component.requestengine.outbox;

import android.os.Looper;
import android.util.SparseArray;

import com.jalnovik.component.requestengine.RequestEngine;
import com.jalnovik.component.requestengine.dispatcher.DispatcherQueue;
import com.jalnovik.component.requestengine.request.Request;
import com.jalnovik.component.requestengine.request.WnsRequest;
import com.jalnovik.component.requestengine.utils.CachePolicy;
import com.jalnovik.component.requestengine.utils.DBCache;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.hdasync.HdAsync;
import com.tencent.component.hdasync.HdAsyncAction;
import com.tencent.component.hdasync.HdAsyncResult;
import com.tencent.component.utils.handler.TaskHandlerThread;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseOutboxManager<T extends RequestWrapper> {
	private HdAsync async;
	private Looper looper;
	private TaskHandlerThread handlerThread;
	/**
	 * When true, cache writes run inline and no thread or looper is created; the async branches
	 * are the only users of looper.
	 */
	private boolean synchronous;
	private String name;
	/**
	 * Holds the wrapper dispatched for each serial id so that a second wrapper with the same id is
	 * not dispatched while the first is registered; removeRequest clears the entry.
	 */
	private SparseArray<T> wrappersBySerialId;
	protected int maxRunning;
	/**
	 * Raised only when the dispatcher accepts a request, and compared against maxRunning by every
	 * start method.
	 */
	protected int runningCount;
	protected CachePolicy<T> cachePolicy;
	private DispatcherQueue dispatcherQueue;
	/**
	 * Copy-on-write lets the start loops iterate a snapshot, so removing a wrapper during a loop
	 * does not throw.
	 */
	private List<T> wrappers = new CopyOnWriteArrayList<T>();

	BaseOutboxManager(int maxrunning, String name, boolean synchronous) {
		maxRunning = maxrunning;
		wrappersBySerialId = new SparseArray<T>();
		this.name = name;
		this.synchronous = synchronous;
		if (!synchronous) {
			handlerThread = new TaskHandlerThread("OutboxThread", 0);
			handlerThread.start();
			looper = handlerThread.getLooper();
		}
		async = HdAsync.with(this);
	}

	public void initDbCache(String tableName) {
		cachePolicy = new DBCache<T>(tableName);
	}

	public void setDispatcherQueue(DispatcherQueue dispatcherQueue) {
		this.dispatcherQueue = dispatcherQueue;
	}

	/**
	 * Closes the cache but keeps the cachePolicy reference.
	 */
	public synchronized void clearAll() {
		wrappers.clear();
		wrappersBySerialId.clear();
		if (cachePolicy != null) {
			cachePolicy.close();
		}
	}

	/**
	 * cachePolicy is used without a null check, so initDbCache must run first. runningCount goes
	 * to 0 because none of the loaded wrappers has been handed to the dispatcher yet.
	 */
	public synchronized void restoreRequests() {
		List<T> list = cachePolicy.loadAll();
		wrappers.addAll(list);
		runningCount = 0;
		QZLog.i(RequestEngine.TAG, "restore " + wrappers.size() + " requests");
	}

	/**
	 * Marks every wrapper as state 2 so that the start methods later reset and redispatch them.
	 * Requests already in the dispatcher are not cancelled here.
	 */
	public synchronized void pauseRequests() {
		QZLog.i(RequestEngine.TAG, "pause requests ");
		for (T wrapper : wrappers) {
			wrapper.mState = 2;
		}
		runningCount = 0;
	}

	/**
	 * Only wrappers flagged as in the outbox or in the invisible box are passed on; any other
	 * wrapper is dropped without a log line.
	 */
	public static void handleResponse(Request request) {
		if (request.getWrapper() == null) {
			QZLog.e(RequestEngine.TAG, "onResponse request invalid:" + request);
			return;
		}
		QZLog.i(RequestEngine.TAG, "BaseOutboxManager onResponse " + request.requestTrait());
		if (request.getWrapper().isInOutbox()) {
			OutboxManager.getInstance().onResponse((OutboxWrapper) request.getWrapper());
		} else if (request.getWrapper().isInInVisibleBox()) {
			InvisibleOutboxManager.getInstance().onWrapperResponse((InvisibleBoxWrapper) request.getWrapper());
		}
	}

	/**
	 * If the request cannot go out on the current network, the state stays unchanged and a later
	 * start call tries again. When the dispatcher refuses the request, the state still becomes 1,
	 * but runningCount is not raised.
	 */
	protected void dispatchRequest(T wrapper) {
		if (wrapper.mRequest.canTransferInCurrentNetwork())
		{
			if (dispatcherQueue.addRequest(wrapper.mRequest)) {
				runningCount++;
				wrapper.mState = 1;
				QZLog.i(RequestEngine.TAG, "put a request to dispatcher " + wrapper.mRequest + " current running num:" + runningCount);
			} else {
				wrapper.mState = 1;
				QZLog.i(RequestEngine.TAG, "put a request to dispatcher resumed " + wrapper.mRequest + " current running num:" + runningCount);
			}
		}
	}

	/**
	 * The async branch queues the write on the outbox looper, and doNext(true) lets the HdAsync
	 * chain continue.
	 */
	protected void persistRequest(final T wrapper) {
		QZLog.i(RequestEngine.TAG, "persistRequest" + wrapper.mRequest);
		if (synchronous) {
			if (cachePolicy != null) {
				cachePolicy.add(wrapper);
			}
		} else {
			async.then(new HdAsyncAction(looper) {
				@Override
				public HdAsyncResult call(Object source) {
					QZLog.i(RequestEngine.TAG, "persistRequest" + wrapper.mRequest);
					if (cachePolicy != null) {
						cachePolicy.add(wrapper);
					}
					return doNext(true);
				}
			}).call();
		}
	}

	protected void removeFromCache(final T wrapper) {
		QZLog.i(RequestEngine.TAG, "removeRequest from cache" + wrapper.requestTrait());
		if (synchronous) {
			if (cachePolicy != null) {
				cachePolicy.delete(wrapper);
			}
		} else {
			async.then(new HdAsyncAction(looper) {
				@Override
				public HdAsyncResult call(Object source) {
					QZLog.i(RequestEngine.TAG, "removeRequest from cache" + wrapper.requestTrait());
					if (cachePolicy != null) {
						cachePolicy.delete(wrapper);
					}
					return doNext(true);
				}
			}).call();
		}
	}

	/**
	 * Example: a state-1 wrapper is cancelled, lowers runningCount by one, and then leaves the
	 * list, the serial-id map and the cache.
	 */
	public synchronized void removeRequest(T wrapper) {
		if (wrapper.mState == 1 && wrapper.mRequest != null) {
			wrapper.mRequest.cancel();
		}
		// Waiting (0) and paused (2, 5) wrappers were never counted, so only others lower the count.
		if (wrapper.mState != 0 && wrapper.mState != 2 && wrapper.mState != 5) {
			runningCount--;
		}
		wrappers.remove(wrapper);
		wrappersBySerialId.remove(wrapper.mSerialId);
		removeFromCache(wrapper);
		QZLog.i(RequestEngine.TAG, "removeRequest in current Running Queue" + runningCount + wrapper.requestTrait() + "  wrapper size " + wrappers.size());
	}

	/**
	 * The loop stops as soon as runningCount reaches maxRunning. For example, with 19 of 20
	 * running, one accepted dispatch fills the last slot and the next iteration breaks. Delivered
	 * wrappers are skipped, and wrappers in other states are only counted.
	 */
	public synchronized void startAvailableRequests() {
		int waitingNum = 0;
		int runningNum = 0;
		int pausedNum = 0;
		for (T wrapper : wrappers) {
			if (runningCount >= maxRunning) {
				break;
			}
			if (wrapper.hasDelivered) {
				QZLog.i(RequestEngine.TAG, "wrapper.hasDelivered2" + wrapper.requestTrait());
				continue;
			}
			if (wrapper.mState == 0) {
				waitingNum++;
				dispatchRequest(wrapper);
			} else if (wrapper.mState == 2 || wrapper.mState == 5) {
				// states 2 and 5 are counted as paused and restarted
				wrapper.reset();
				dispatchRequest(wrapper);
				pausedNum++;
			}
			else {
				QZLog.i(RequestEngine.TAG, "??? state: " + wrapper.mState + " [" + wrapper.stateString() + "]");
				runningNum++;
			}
		}
		QZLog.i(RequestEngine.TAG, "startAvailableRequests  waiting num:" + waitingNum + " running or connecting num:" + runningNum + " paused num:" + pausedNum);
	}

	/**
	 * Unlike startAvailableRequests, this does not skip delivered wrappers and also resets and
	 * redispatches wrappers in states other than 0, 2 and 5. clearPeriod gives invisible-box
	 * wrappers a fresh per-wakeup retry budget.
	 */
	public synchronized void startAllRequests(boolean clearPeriod) {
		int waitingNum = 0;
		int runningNum = 0;
		int pausedNum = 0;
		for (T wrapper : wrappers) {
			if (runningCount >= maxRunning) {
				break;
			}
			if (wrapper.mState == 0) {
				dispatchRequest(wrapper);
				waitingNum++;
			} else if (wrapper.mState != 2 && wrapper.mState != 5) {
				wrapper.reset();
				runningNum++;
				dispatchRequest(wrapper);
			} else {
				if (clearPeriod && wrapper instanceof InvisibleBoxWrapper) {
					InvisibleBoxWrapper invibleWrapper = (InvisibleBoxWrapper) wrapper;
					invibleWrapper.clearPeriodRetryCount();
				}
				wrapper.reset();
				dispatchRequest(wrapper);
				pausedNum++;
			}
		}
		QZLog.i(RequestEngine.TAG, "startAllRequests  waiting num:" + waitingNum + " running or connecting num:" + runningNum + " paused num:" + pausedNum);
	}


	void enqueueRequest(T wrapper) {
		// A non-persistable request throws before anything is stored.
		if (!wrapper.mRequest.isPersistable()) {
			throw new RuntimeException("request should be persistable");
		} else {
			if (wrapper.mRequest instanceof WnsRequest) {
				((WnsRequest) wrapper.mRequest).setRetryable();
			}
		}

		// The order is fixed: list first, then cache, then dispatch. A wrapper that startRequest
		// does not dispatch stays listed for later start calls.
		wrappers.add(wrapper);

		persistRequest(wrapper);

		startRequest(wrapper);
	}

	/**
	 * Only a waiting wrapper under the limit is dispatched. Serial id -1 skips the duplicate
	 * check, and a wrapper held in another state, such as 2 from throttling, just stays in the
	 * list.
	 */
	synchronized void startRequest(T wrapper) {
		if (runningCount < maxRunning) {
			if (wrapper.mState == 0) {
				if (wrapper.mSerialId != -1) {
					T ironWrapper = wrappersBySerialId.get(wrapper.mSerialId);
					if (ironWrapper == null) {
						dispatchRequest(wrapper);
						wrappersBySerialId.put(wrapper.mSerialId, wrapper);
					} else {
						QZLog.i(RequestEngine.TAG, "request is running already " + ironWrapper + " wrapper:" + wrapper);
					}
				} else {
					dispatchRequest(wrapper);
				}
			}
		}
		QZLog.i(RequestEngine.TAG, "current running requests num: " + runningCount + " request:" + wrapper.mRequest + " wrapper size" + wrappers.size());
	}

	/**
	 * Rewrites the wrapper's cached record, with the same inline or looper split as
	 * persistRequest.
	 */
	void updateRequest(final T wrapper) {
		QZLog.d(RequestEngine.TAG, "update request : " + wrapper);

		if (synchronous) {
			if (cachePolicy != null) {
				cachePolicy.update(wrapper);
			}
		} else {
			async.then(new HdAsyncAction(looper) {
				@Override
				public HdAsyncResult call(Object source) {
					QZLog.d(RequestEngine.TAG, "async update request: " + wrapper);
					if (cachePolicy != null) {
						cachePolicy.update(wrapper);
					}
					return doNext(true);
				}
			}).call();
		}
	}

	/**
	 * Returns the live list, not a copy, so callers see later additions and removals.
	 */
	public List<T> getWrappers() {
		return wrappers;
	}

}
